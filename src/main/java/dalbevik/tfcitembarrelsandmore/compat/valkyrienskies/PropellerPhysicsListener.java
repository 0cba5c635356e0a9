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
 * Physics listener that applies thrust to a Valkyrien Skies ship for one propeller block.
 * RPM is updated externally. Thrust per propeller is computed from the configured N/RPM rate
 * and the current RPM, then clamped by the configured ship speed cap with speed tapering.
 *
 * <p>When RPM is negative the propeller spins in the opposite direction and pushes along the
 * opposite of its facing, producing reverse thrust.
 *
 * <p>The force is applied at the propeller block's centre transformed to world space, using
 * {@code PhysShip#applyWorldForce}.
 */
public class PropellerPhysicsListener implements ShipPhysicsListener {

    /** Which material this propeller block uses, controlling which N/RPM config rate applies. */
    public enum PropellerType { COPPER, BRASS }

    private final BlockPos shipPos;
    private final Direction facing;
    private final PropellerType type;

    /** Current signed RPM set externally (negative = reversed spin direction). */
    private volatile double currentRpm = 0.0;

    /**
     * True while the most recent RPM that produced thrust was negative, meaning the propeller
     * is reversed. Kept unchanged while thrust spins down to zero.
     */
    private boolean reversed = false;

    /**
     * The thrust currently being applied to the ship, in Newtons. Tracks the RPM-derived target
     * with spin-down lag: when the target rises we follow immediately, when it falls we
     * ramp down linearly at a rate that empties the propeller block's peak thrust range over
     * {@code propulsionSpindownSeconds} seconds.
     */
    private double effectiveThrust = 0.0;

    public PropellerPhysicsListener(BlockPos shipPos, Direction facing, PropellerType type) {
        this.shipPos = shipPos;
        this.facing = facing;
        this.type = type;
    }

    public PropellerType getType() { return type; }

    /**
     * Sets the current propeller RPM, consumed during the next physics tick inside
     * {@link #physTick}.
     */
    public void setCurrentRpm(double rpm) {
        this.currentRpm = rpm;
    }

    @Override
    public void physTick(PhysShip physShip, PhysLevel physLevel) {
        physTick(physShip, physLevel, 0.05);
    }

    public void physTick(PhysShip physShip, PhysLevel physLevel, double delta) {
        // Retrieve the current RPM and compute the target thrust from the material-specific
        // linear N/RPM rate. Apply the same formula to reversed propellers; sign only sets
        // reverse thrust direction.
        double signedRpm  = currentRpm;
        // Thrust magnitude uses |rpm|, so -100 and 100 RPM produce the same target and differ only
        // in direction.
        double rpm        = Math.abs(signedRpm);
        double target     = (type == PropellerType.BRASS)
                ? TIBAMConfig.COMMON.brassThrustNewtons(rpm)
                : TIBAMConfig.COMMON.copperThrustNewtons(rpm);

        // Only a thrust-producing RPM updates the direction, so spin-down keeps the last one.
        // A direction change first spins the old thrust down to zero before pushing the other way.
        if (target > 0.0 && (signedRpm < 0.0) != reversed && effectiveThrust > 0.0) target = 0.0;
        if (target > 0.0) this.reversed = signedRpm < 0.0;

        if (target >= effectiveThrust) {
            // Spin-up is immediate: a rising target drags effectiveThrust up with no lag.
            effectiveThrust = target;
        } else {
            // Spin-down is linear over a fixed time to zero based on the block's peak thrust.
            double peakThrust     = (type == PropellerType.BRASS)
                    ? TIBAMConfig.COMMON.brassPeakThrustNewtons()
                    : TIBAMConfig.COMMON.copperPeakThrustNewtons();
            double spindownSec    = TIBAMConfig.COMMON.propulsionSpindownSeconds.get();
            // Example: peak 1000 N, spindown 2 s and delta 0.05 s give a drop of at most 25 N per
            // tick, so full thrust reaches zero in 40 ticks.
            double maxDecreaseN   = peakThrust / spindownSec * delta;
            // Never drops below the new target, so a lower but nonzero RPM settles on its target
            // instead of overshooting.
            effectiveThrust       = Math.max(target, effectiveThrust - maxDecreaseN);
        }

        if (effectiveThrust <= 0.0) {
            return;
        }

        // Compute the ship's kinematic data before computing any forces.
        BodyKinematics kinematics = physShip.getKinematics();
        Matrix4dc shipToWorld = kinematics.getToWorld();

        // Reversed propellers push along the opposite of their facing.
        Direction effectiveFacing = reversed ? facing.m_122424_() : facing;
        Vector3d forceDirection = shipToWorld.transformDirection(new Vector3d(
                effectiveFacing.m_122429_(), effectiveFacing.m_122430_(), effectiveFacing.m_122431_()));
        // Normalised so that only effectiveThrust sets the force magnitude.
        forceDirection.normalize();

        // Speed tapering
        double maxSpeed = TIBAMConfig.COMMON.maxShipSpeedMps.get();
        double taperFraction = TIBAMConfig.COMMON.speedTaperFraction.get();
        // Only the velocity component along the thrust counts; motion sideways or against it never
        // reduces thrust.
        double speedAlongThrust = kinematics.getVelocity().dot(forceDirection);

        double thrustMultiplier;
        if (speedAlongThrust >= maxSpeed) {
            thrustMultiplier = 0.0;
        } else {
            double taperBand = maxSpeed * taperFraction;
            double taperThreshold = maxSpeed - taperBand;
            // A taper fraction of zero or less turns the taper off: full thrust up to maxSpeed,
            // then none.
            if (speedAlongThrust <= taperThreshold || taperBand <= 0.0) {
                thrustMultiplier = 1.0;
            } else {
                // Example: maxSpeed 10 and fraction 0.2 give a band from 8 to 10; at 9 m/s the
                // multiplier is 0.5.
                thrustMultiplier = (maxSpeed - speedAlongThrust) / taperBand;
            }
        }

        if (thrustMultiplier <= 0.0) {
            return;
        }

        // Apply the force at the propeller block's centre, transformed to world space.
        Vector3d scaledForce = forceDirection.mul(effectiveThrust * thrustMultiplier, new Vector3d());
        // The block position is taken in ship space and its centre is transformed, so the force
        // acts at the propeller even while the ship rotates.
        Vector3d worldPoint = shipToWorld.transformPosition(new Vector3d(
                shipPos.m_123341_() + 0.5, shipPos.m_123342_() + 0.5, shipPos.m_123343_() + 0.5));
        physShip.applyWorldForce(scaledForce, worldPoint);
    }
}
