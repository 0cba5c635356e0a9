/*
 * A propeller that sits as a sink in TFC's rotation network. When Valkyrien Skies is loaded, it
 * turns its rotation into a signed RPM that it feeds each server tick to a
 * PropellerPhysicsListener attached to the ship it is on. Overspeed destroys the block. Otherwise
 * the ship and listener are found again on start and every 20 ticks, and the registration moves
 * when the ship changes. The cached listener and ship are cleared by onUnloaded on chunk unload or
 * removal. The render angle uses the same sign correction as the thrust.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.rotation;

import net.dries007.tfc.common.blockentities.rotation.RotationSinkBlockEntity;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.SinkNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.valkyrienskies.core.api.ships.LoadedServerShip;

import dalbevik.tfcitembarrelsandmore.common.ITollableSink;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.PropellerBlock;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerPhysicsListener;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSRegistration;

public class PropellerBlockEntity extends BlockEntity implements RotationSinkBlockEntity, ITollableSink {

    private final SinkNode sinkNode;
    private boolean invalidInNetwork = false;
    /**
     * Fixed at construction and compared in signForRotation to orient both thrust and render
     * angle.
     */
    private final Direction facing;

    // Cached VS listener - resolved lazily when spinning starts
    private PropellerPhysicsListener vsListener = null;

    // Running state and tick counter for throttling ship re-resolution
    private boolean vsWasRunning = false;
    /**
     * Counts ticks since the last ship lookup; the lookup runs again when it reaches 20.
     */
    private int vsResolveTimer = 0;
    
    // Track which ship we're currently registered with so we can unregister on move
    private LoadedServerShip previousShip = null;

    public PropellerBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.PROPELLER.get(), pos, state);
        Direction facing = state.m_61143_(PropellerBlock.FACING);
        this.sinkNode = new SinkNode(pos, facing) {};
        this.facing = facing;
    }

    @Override
    public Node getRotationNode() { return sinkNode; }

    @Override
    public void markAsInvalidInNetwork() { invalidInNetwork = true; }

    @Override
    public boolean isInvalidInNetwork() { return invalidInNetwork; }

    @Override
    public void performNetworkAction(NetworkAction action) {
        RotationSinkBlockEntity.super.performNetworkAction(action);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PropellerBlockEntity be) {
        if (VSCompat.isLoaded()) {
            be.tickValkyrienSkies(level, pos, state);
        }
    }

    private void tickValkyrienSkies(Level level, BlockPos pos, BlockState state) {
        // A block that requires cast iron counts as brass, which selects both the brass RPM limit
        // and the BRASS listener type.
        boolean isBrass = state.m_60734_() instanceof PropellerBlock pb && pb.requiresCastIron();
        float rawSpeed = getRotationSpeed();
        double rpm = rotationSpeedToRpm(rawSpeed);
        double maxRpm = isBrass ? TIBAMConfig.COMMON.brassMaxRpm.get() : TIBAMConfig.COMMON.copperMaxRpm.get();

        // Only a speed strictly above the limit breaks it. The block is destroyed with drops and
        // the tick ends before any thrust work.
        if (rpm > maxRpm) {
            // Overspeed - destroy the propeller and remove from network
            performNetworkAction(NetworkAction.REMOVE);
            level.m_46961_(pos, true);
            return;
        }

        // Checked after the overspeed test, so overspeed breakage applies even when the propeller
        // listener is not registered.
        if (!VSRegistration.isPropellerRegistered()) return;

        // rpm is an absolute value, so only zero speed counts as stopped.
        boolean running = rpm > 0;

        if (!running) {
            // Just stopped - zero out thrust immediately
            if (vsWasRunning && vsListener != null) {
                // Thrust is zeroed once when running stops. The listener and ship stay cached for
                // a restart.
                vsListener.setCurrentRpm(0);
            }
            vsWasRunning = false;
            return;
        }

        boolean justStarted = !vsWasRunning;
        vsWasRunning = true;

        // Re-resolve ship every 20 ticks (1 second) or immediately on start
        vsResolveTimer++;
        // The lookup runs on start, while no listener is held, or every 20 ticks; otherwise the
        // cached listener is reused.
        if (justStarted || vsListener == null || vsResolveTimer >= 20) {
            vsResolveTimer = 0;

            LoadedServerShip ship = VSCompat.getShipAt(level, pos);

            // If we were previously on a different ship, unregister from the old one
            if (previousShip != null && (ship == null || ship.getId() != previousShip.getId())) {
                PropellerListenerSet oldListenerSet = previousShip.getAttachment(PropellerListenerSet.class);
                if (oldListenerSet != null) {
                    oldListenerSet.remove(pos.m_7949_());
                }
                previousShip = null;
            }

            if (ship == null) {
                vsListener = null;
                // Returns before setting RPM. With vsListener null, the next tick tries the lookup
                // again.
                return;
            }

            // Check if a listener for this position is already registered
            PropellerListenerSet listenerSet = ship.getOrPutAttachment(
                PropellerListenerSet.class,
                PropellerListenerSet::new
            );

            // An existing listener at this position is reused, so the position is never registered
            // twice.
            vsListener = listenerSet.get(pos.m_7949_());

            // If not registered, create and register a new one
            if (vsListener == null) {
                Direction facing = state.m_61143_(PropellerBlock.FACING);
                PropellerPhysicsListener.PropellerType type = isBrass
                    ? PropellerPhysicsListener.PropellerType.BRASS
                    : PropellerPhysicsListener.PropellerType.COPPER;
                // An immutable copy of the position is used as the key and stored in the listener,
                // because the passed position may be mutable.
                vsListener = new PropellerPhysicsListener(pos.m_7949_(), facing, type);
                listenerSet.put(pos.m_7949_(), vsListener);
            }
            
            // Update previous ship reference
            previousShip = ship;
        }

        // Update RPM each tick
        if (vsListener != null) {
            // rpm is unsigned; apply the sign of rawSpeed so the force direction is correct.
            double signedRpm = (rawSpeed < 0) ? -rpm : rpm;
            vsListener.setCurrentRpm(signedRpm);
        }
    }

    /** Convert getRotationSpeed() (rad/tick) to RPM. 1 rad/tick = 20 rad/s = 191 RPM */
    private static double rotationSpeedToRpm(float radPerTick) {
        // For example, 0.5 rad/tick × 1200 / 2π ≈ 95.5 RPM; the sign is dropped here and applied
        // again by the caller.
        return Math.abs(radPerTick) * 20.0 * 60.0 / (2 * Math.PI);
    }

    private float getRotationSpeed() {
        net.dries007.tfc.util.rotation.Rotation rotation = sinkNode.rotation();
        // Gives 0 when the node has no rotation.
        return rotation != null ? signForRotation(rotation) * rotation.speed() : 0f;
    }

    private float signForRotation(net.dries007.tfc.util.rotation.Rotation rotation) {
        // Gives -1 when the rotation direction's axis direction matches the facing's (both
        // positive or both negative) and +1 otherwise.
        return (rotation.direction().m_122421_() == facing.m_122421_()) ? -1f : 1f;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        performNetworkAction(NetworkAction.ADD);
    }

    public void onUnloaded() {
        if (f_58857_ == null) {
            return;
        }
        // Network removal and ship unregistration happen only on the server; the cached fields
        // below are reset on both sides.
        if (!f_58857_.f_46443_) {
            performNetworkAction(NetworkAction.REMOVE);
            // Unregister from the VS physics listener if we were on a ship
            if (previousShip != null && VSCompat.isLoaded() && VSRegistration.isPropellerRegistered()) {
                PropellerListenerSet listenerSet = previousShip.getAttachment(PropellerListenerSet.class);
                if (listenerSet != null) {
                    listenerSet.remove(f_58858_.m_7949_());
                }
            }
        }
        vsListener = null;
        previousShip = null;
        vsWasRunning = false;
        vsResolveTimer = 0;
    }

    @Override
    public void onChunkUnloaded() {
        onUnloaded();
        super.onChunkUnloaded();
    }

    @Override
    public void m_7651_() {
        onUnloaded();
        super.m_7651_();
    }

    public void onNeighborChanged() {
        // Updates the network on the server only.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        performNetworkAction(NetworkAction.UPDATE);
    }

    public float getRotationAngle(float partialTick) {
        net.dries007.tfc.util.rotation.Rotation rotation = sinkNode.rotation();
        return rotation != null ? signForRotation(rotation) * rotation.angle(partialTick) : 0f;
    }

    public boolean isRotating() {
        return sinkNode.rotation() != null;
    }

    @Override
    public boolean isTollableWorking() {
        // Counts as working whenever any rotation is present, whatever its speed.
        return isRotating();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the network-invalid flag is saved; the ship and listener are found again at
        // runtime.
        tag.m_128379_("invalid", invalidInNetwork);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        invalidInNetwork = tag.m_128471_("invalid");
    }
}
