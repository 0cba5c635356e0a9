package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.ShipPhysicsListener;
import org.valkyrienskies.core.api.world.PhysLevel;

import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;

/**
 * Per-ship physics-tick listener. Holds the ship's masts, wind, helm direction and hull length,
 * and hands itself to {@link SailPhysics#apply} on every physics tick.
 *
 * <p>State is updated from the server tick and read by the physics thread through volatile
 * fields.
 */
public final class SailListenerSet implements ShipPhysicsListener {

    /**
     * Concurrent map because the server thread edits masts while the physics thread iterates
     * allMasts.
     */
    private final Map<BlockPos, List<SailSurface>> masts = new ConcurrentHashMap<>();
    private volatile double windX = 0.0;
    private volatile double windZ = 0.0;
    /** True when a helm forward direction has been cached via {@link #setHelm}. */
    private volatile boolean hasHelm = false;

    /**
     * Forward direction in ship-local horizontal space, taken from the helm's facing.
     * Only meaningful when {@link #hasHelm} is true.
     */
    private volatile double forwardX = 0.0;
    private volatile double forwardZ = 0.0;

    /** Game time of the last helm scan, or {@link Long#MIN_VALUE} before the first one. */
    private volatile long helmCheckedTick = Long.MIN_VALUE;

    /** Hull length in metres; zero until set. */
    private volatile double lengthMeters = 0.0;

    /** Latest telemetry published from the physics tick; null until the first publish. */
    private volatile SailTelemetry telemetry = null;

    /** Nano time of the most recent debug log line, or zero if none has been logged yet. */
    private long lastDebugLogNanos = 0L;

    /** Replaces the sail surfaces registered for {@code anchorPos}. */
    public void setMast(BlockPos anchorPos, List<SailSurface> surfaces) {
        masts.put(anchorPos, surfaces);
    }

    /** Removes a single mast entry; safe to call when the anchor was never registered. */
    public void removeMast(BlockPos anchorPos) {
        masts.remove(anchorPos);
    }

    /** True when no mast has been registered. */
    public boolean isEmpty() {
        return masts.isEmpty();
    }

    /** Publishes a new wind vector. */
    public void setWind(double windX, double windZ) {
        // The two components are written separately, so a physics tick in between can read the new
        // x with the old z.
        this.windX = windX;
        this.windZ = windZ;
    }

    /**
     * Caches the helm's forward direction so physics ticks can use it without re-scanning
     * the hull, and marks the ship as having a helm.
     */
    public void setHelm(double forwardX, double forwardZ) {
        // hasHelm is written last so a reader that sees it true also sees the forward components
        // written before it.
        this.forwardX = forwardX;
        this.forwardZ = forwardZ;
        this.hasHelm  = true;
    }

    /** Marks the ship as having no helm. */
    public void clearHelm() {
        // The forward components are left as they were; readers must check hasHelm before using
        // them.
        this.hasHelm = false;
    }

    /**
     * Returns the game time at which the helm scan last finished for this ship,
     * or {@link Long#MIN_VALUE} if no scan has been recorded yet.
     */
    public long helmCheckedTick() {
        return helmCheckedTick;
    }

    /** Records the ship's hull length in metres. */
    public void setLengthMeters(double lengthMeters) {
        this.lengthMeters = lengthMeters;
    }

    /** Stamps {@link #helmCheckedTick} after a helm scan, even when no helm was found. */
    public void markHelmChecked(long gameTime) {
        this.helmCheckedTick = gameTime;
    }

    public Iterable<List<SailSurface>> allMasts() {
        return masts.values();
    }

    public double windX() {
        return windX;
    }

    public double windZ() {
        return windZ;
    }

    public boolean hasHelm() {
        return hasHelm;
    }

    /** Ship-local X component of the helm forward direction. */
    public double forwardX() {
        return forwardX;
    }

    /** Ship-local Z component of the helm forward direction. */
    public double forwardZ() {
        return forwardZ;
    }

    public double lengthMeters() {
        return lengthMeters;
    }

    void publishTelemetry(SailTelemetry snapshot) {
        this.telemetry = snapshot;
    }

    /** Returns the most recent telemetry snapshot, or {@code null} before the first publish. */
    public SailTelemetry telemetry() {
        return telemetry;
    }

    long lastDebugLogNanos() {
        return lastDebugLogNanos;
    }

    void markDebugLogged(long nanos) {
        this.lastDebugLogNanos = nanos;
    }

    @Override
    public void physTick(PhysShip physShip, PhysLevel physLevel) {
        // Without an explicit delta a 0.05 s step is assumed; delta itself is not passed on to
        // SailPhysics.apply.
        physTick(physShip, physLevel, 0.05);
    }

    public void physTick(PhysShip physShip, PhysLevel physLevel, double delta) {
        SailPhysics.apply(physShip, this);
    }
}
