package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.valkyrienskies.core.api.bodies.properties.BodyKinematics;
import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.ShipPhysicsListener;
import org.valkyrienskies.core.api.world.PhysLevel;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

/**
 * Per-paddle thrust. The force is horizontal and perpendicular to the shaft,
 * with its sign tied to the "reversed" state (set from the signed RPM), and is
 * smoothed by spin-up / spin-down and tapered near the speed cap.
 */
public class WaterPaddlePhysicsListener implements ShipPhysicsListener {

    private final BlockPos shipPos;
    /**
     * Any shaft axis other than X, including Y, is treated as Z.
     */
    private final Vector3d localAxis; // shaft axis in ship-local frame, unit length
    /**
     * Volatile, because it is written by the game thread and read by the physics thread.
     */
    private volatile double currentSignedRpm = 0.0;
    /**
     * Kept across ticks so that a spinning-down paddle keeps pushing the same way after its RPM
     * reaches zero.
     */
    private boolean reversed = false;

    // Smoothed thrust, updated at the physics tick rate.
    private double effectiveThrust = 0.0;

    // Whether propellers are present on this ship; selects the spin-up time.
    private volatile boolean propellersPresent = false;

    // Scales both raw and peak thrust. Default 1.0.
    private volatile double thrustMultiplier = 1.0;

    public WaterPaddlePhysicsListener(BlockPos shipPos, Direction.Axis shaftAxis) {
        this.shipPos = shipPos;
        this.localAxis = shaftAxis == Direction.Axis.X
                ? new Vector3d(1, 0, 0)
                : new Vector3d(0, 0, 1);
    }

    public void setCurrentSignedRpm(double rpm) {
        this.currentSignedRpm = rpm;
    }

    public void setPropellersPresent(boolean present) { this.propellersPresent = present; }

    public void setThrustMultiplier(double multiplier) { this.thrustMultiplier = multiplier; }
    public double getThrustMultiplier() { return thrustMultiplier; }

    @Override
    public void physTick(PhysShip physShip, PhysLevel physLevel) {
        physTick(physShip, physLevel, 0.05);
    }

    @Override
    public void physTick(PhysShip physShip, PhysLevel physLevel, double delta) {
        double signedRpm = currentSignedRpm;
        double rpm       = Math.abs(signedRpm);
        double multiplier = thrustMultiplier;
        // Thrust comes from the absolute RPM; the sign only chooses the direction.
        double rawThrustNewtons = TIBAMConfig.COMMON.paddleThrustNewtons(rpm) * multiplier;
        // Direction only changes while there is thrust. A direction change first spins the old
        // thrust down to zero before pushing the other way.
        if (rawThrustNewtons > 0 && (signedRpm < 0) != reversed && effectiveThrust > 0) rawThrustNewtons = 0;
        if (rawThrustNewtons > 0) reversed = (signedRpm < 0);

        double peakThrust = TIBAMConfig.COMMON.paddlePeakThrustNewtons() * multiplier;

        // Ramp the effective thrust towards the raw thrust, rate-limited by spin-up / spin-down times.
        if (rawThrustNewtons > effectiveThrust) {
            double spinupSeconds = propellersPresent
                    ? TIBAMConfig.COMMON.paddleSpinupWithPropellersSeconds.get()
                    : TIBAMConfig.COMMON.paddleSpinupSeconds.get();
            // The ramp rate is tied to peak thrust, so going from 0 to peak takes spinupSeconds
            // whatever the target. For example, peak 1000 N over 2 s gives 25 N per 0.05 s tick.
            double maxIncreasePerTick = (peakThrust / spinupSeconds) * delta;
            effectiveThrust = Math.min(rawThrustNewtons, effectiveThrust + maxIncreasePerTick);
        } else if (rawThrustNewtons < effectiveThrust) {
            double spindownSeconds = TIBAMConfig.COMMON.propulsionSpindownSeconds.get();
            double maxDecreasePerTick = (peakThrust / spindownSeconds) * delta;
            effectiveThrust = Math.max(rawThrustNewtons, effectiveThrust - maxDecreasePerTick);
        }

        // Zero thrust returns early; nothing is applied and the direction keeps its last value.
        if (effectiveThrust <= 0) return;

        BodyKinematics kinematics = physShip.getKinematics();
        Matrix4dc shipToWorld = kinematics.getToWorld();

        // Thrust direction: shaft axis crossed with local down, flipped when reversed.
        Vector3d thrustLocal = new Vector3d(localAxis).cross(new Vector3d(0, -1, 0));
        if (reversed) thrustLocal.negate();
        Vector3d thrustDirection = shipToWorld.transformDirection(thrustLocal);
        // Normalized so the force magnitude is exactly effectiveThrust × speedScale.
        thrustDirection.normalize();

        // Taper thrust off as the speed along the thrust direction approaches the cap.
        double maxSpeed      = TIBAMConfig.COMMON.maxShipSpeedMps.get();
        double taperFraction = TIBAMConfig.COMMON.speedTaperFraction.get();
        // Only velocity along the thrust direction counts. Moving backwards gives a negative
        // speed, which never tapers.
        double forwardSpeed  = kinematics.getVelocity().dot(thrustDirection);
        double speedScale    = 1.0;
        if (forwardSpeed >= maxSpeed) {
            speedScale = 0.0;
        } else {
            double taperBand  = maxSpeed * taperFraction;
            double taperStart = maxSpeed - taperBand;
            // Written with negations so that a NaN speed leaves the scale at 1. A zero-width band
            // means full thrust right up to the cap. Example: cap 10 with fraction 0.2 gives a
            // band from 8 to 10, and a speed of 9 gives a scale of 0.5.
            if (!(forwardSpeed <= taperStart) && !(taperBand <= 0)) {
                speedScale = (maxSpeed - forwardSpeed) / taperBand;
            }
        }
        if (speedScale <= 0) return;
        Vector3d thrustForce = thrustDirection.mul(effectiveThrust * speedScale, new Vector3d());

        // Apply at the paddle block's center in ship-local coords → world position.
        Vector3d blockPosLocal = new Vector3d(
            shipPos.m_123341_() + 0.5,
            shipPos.m_123342_() + 0.5,
            shipPos.m_123343_() + 0.5);
        Vector3d blockPosWorld = shipToWorld.transformPosition(blockPosLocal);

        physShip.applyWorldForce(thrustForce, blockPosWorld);
    }
}
