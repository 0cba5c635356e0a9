package dalbevik.tfcitembarrelsandmore.common.blockentities.rotation;

import net.dries007.tfc.common.blockentities.rotation.RotationSinkBlockEntity;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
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
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.WaterPaddleBlock;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSRegistration;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.WaterPaddleListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.WaterPaddlePhysicsListener;

/**
 * Water paddle rotation sink. Paddles placed in a line form a chain whose mirrors follow the
 * root paddle's rotation; on a Valkyrien Skies ship the rotation drives a physics listener.
 */
public class WaterPaddleBlockEntity extends BlockEntity implements RotationSinkBlockEntity, ITollableSink {

    private final SinkNode sinkNode;
    private boolean invalidInNetwork = false;
    private boolean registeredInNetwork = false;

    // Safety bound: mirror chains longer than this are treated as broken.
    private static final int MAX_CHAIN_LENGTH = 32;

    private final Direction facing;

    // ===== Valkyrien Skies integration state =====
    // Physics listener for this paddle, taken from the ship attachment and kept across ticks
    // so its current signed rpm and propeller-presence flag can be updated.
    private WaterPaddlePhysicsListener vsListener = null;
    // Did we observe a non-zero rotation speed last tick? Used for edge-triggered wakeups.
    private boolean vsWasRunning = false;
    // Counter so we re-walk the ship attachments every N ticks while spinning anyway.
    private int vsResolveTimer = 0;
    // Ship we last resolved. When the paddle leaves it, its listener entry there is removed.
    private LoadedServerShip previousShip = null;

    public WaterPaddleBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.WATER_PADDLE.get(), pos, state);
        Direction facing = state.m_61143_(WaterPaddleBlock.FACING);
        this.sinkNode = new SinkNode(pos, facing) {};
        this.facing = facing;
    }

    @Override
    public Node getRotationNode() {
        return sinkNode;
    }

    @Override
    public void markAsInvalidInNetwork() {
        this.invalidInNetwork = true;
    }

    @Override
    public boolean isInvalidInNetwork() {
        return invalidInNetwork;
    }

    @Override
    public void performNetworkAction(NetworkAction action) {
        RotationSinkBlockEntity.super.performNetworkAction(action);
    }

    // ===== VS physics - server ticker =====
    public static void serverTick(Level level, BlockPos pos, BlockState state, WaterPaddleBlockEntity be) {
        if (VSCompat.isLoaded()) {
            be.tickValkyrienSkies(level, pos, state);
        }
    }

    private void tickValkyrienSkies(Level level, BlockPos pos, BlockState state) {
        float radPerTick = getRotationSpeed();
        double signedRpm = rotationSpeedToSignedRpm(radPerTick);

        double maxRpm = TIBAMConfig.COMMON.paddleMaxRpm.get();
        // Only the root checks the rpm limit, since a mirror reports its root's speed. Breaking
        // the root also drops its mirrors first, and REMOVE runs before the block is destroyed so
        // the network no longer holds this node.
        if (!isMirror() && Math.abs(signedRpm) > maxRpm) {
            destroyMirrorChain(level, pos);
            performNetworkAction(NetworkAction.REMOVE);
            level.m_46961_(pos, true);
            return;
        }

        // Nothing to register or update until the paddle physics classes are registered.
        if (!VSRegistration.isPaddleRegistered()) {
            return;
        }

        boolean running = signedRpm != 0.0;

        // Idle: zero-out the listener once and stop here.
        if (!running) {
            // Zero is pushed once, on the running-to-idle edge, so the listener does not keep the
            // last nonzero rpm.
            if (vsWasRunning && vsListener != null) {
                vsListener.setCurrentSignedRpm(0.0);
            }
            vsWasRunning = false;
            return;
        }

        boolean justStarted = !vsWasRunning;
        vsWasRunning = true;
        vsResolveTimer++;

        // The ship is looked up again on start, when no listener is held, or every 20 ticks while
        // running, so moving between ships is noticed within that many ticks.
        if (justStarted || vsListener == null || vsResolveTimer >= 20) {
            vsResolveTimer = 0;
            LoadedServerShip ship = VSCompat.getShipAt(level, pos);

            // The paddle moved from one ship onto another (or off a ship): remove its
            // listener from the old ship's attachment.
            if (previousShip != null && (ship == null
                    || ship.getId() != previousShip.getId())) {
                WaterPaddleListenerSet oldListenerSet =
                        previousShip.getAttachment(WaterPaddleListenerSet.class);
                if (oldListenerSet != null) {
                    oldListenerSet.remove(pos.m_7949_());
                }
                previousShip = null;
            }

            if (ship == null) {
                vsListener = null;
                return;
            }

            WaterPaddleListenerSet listenerSet =
                    ship.getOrPutAttachment(WaterPaddleListenerSet.class, WaterPaddleListenerSet::new);
            // The listener is keyed by the immutable copy of pos, so the key does not change if
            // the ticker's position object is reused.
            vsListener = listenerSet.get(pos.m_7949_());
            if (vsListener == null) {
                Direction f = state.m_61143_(WaterPaddleBlock.FACING);
                vsListener = new WaterPaddlePhysicsListener(pos.m_7949_(), f.m_122434_());
                listenerSet.put(pos.m_7949_(), vsListener);
            }
            previousShip = ship;

            // Re-resolve propeller presence + (if mirror) chain position, push into listener.
            PropellerListenerSet propellerSet = ship.getAttachment(PropellerListenerSet.class);
            vsListener.setPropellersPresent(propellerSet != null && !propellerSet.isEmpty());

            // A chain that cannot be resolved falls back to position 1, which is a multiplier of
            // 1.0.
            int chainPosition = 1; // only consulted on mirrors; default for non-mirror roots
            if (isMirror()) {
                ChainInfo chain = resolveChain();
                if (chain != null) {
                    chainPosition = chain.position();
                }
            }
            vsListener.setThrustMultiplier(thrustMultiplierForChainPosition(chainPosition));
        }

        if (vsListener != null) {
            vsListener.setCurrentSignedRpm(signedRpm);
        }
    }

    /** Converts a signed speed in radians per tick into signed revolutions per minute. */
    private static double rotationSpeedToSignedRpm(float radPerTick) {
        // Radians per tick times 20 ticks per second times 60 seconds, divided by 2π per turn.
        // Example: 0.1 rad/tick gives 0.1 * 1200 / 6.2832, about 19.1 rpm.
        return radPerTick * 20.0 * 60.0 / (2.0 * Math.PI);
    }

    // ----- Mirror-aware rotation helpers (paddle vs render consumers) -----

    /** Signed rad/tick of the bearing this paddle is locked to. 0 if unpowered. */
    private float getRotationSpeed() {
        if (isMirror()) {
            ChainInfo chain = resolveChain();
            return chain != null ? chain.root().getRotationSpeed() : 0.0F;
        }
        Rotation rotation = sinkNode.rotation();
        return rotation != null ? signForRotation(rotation) * rotation.speed() : 0.0F;
    }

    /**
     * Sign applied to a rotation's speed and angle for this paddle: -1 when the rotation's axis
     * direction matches the paddle's facing axis direction, +1 otherwise, inverted again for
     * paddles facing along a positive axis direction.
     */
    private float signForRotation(Rotation r) {
        // Example: a rotation along NORTH (negative) on a paddle facing SOUTH (positive) gives
        // base +1, then -1 for the positive facing.
        float base = (r.direction().m_122421_() == facing.m_122421_()) ? -1.0f : 1.0f;
        return facing.m_122421_() == Direction.AxisDirection.POSITIVE ? -base : base;
    }

    /**
     * The root paddle of a chain and this paddle's 1-based position along it. Used both for
     * rotation lookup and thrust scaling.
     */
    private record ChainInfo(WaterPaddleBlockEntity root, int position) {}

    private boolean isMirror() {
        // With no level, nothing can be in front, so the paddle counts as a root.
        if (f_58857_ == null) return false;
        return f_58857_.m_8055_(f_58858_.m_121945_(facing)).m_60734_() instanceof WaterPaddleBlock;
    }

    /**
     * Walk the chain toward facing and stop at the first paddle with no paddle in front of it.
     * Returns the root and our 1-based position along the chain, or null on broken
     * chains / safety overruns.
     */
    private ChainInfo resolveChain() {
        if (f_58857_ == null) return null;
        WaterPaddleBlockEntity cursor = this;
        int position = 1;
        // A paddle only ever looks at its own facing, so each step moves one block forward. The
        // walk stops after MAX_CHAIN_LENGTH steps, so loops or overlong lines return null instead
        // of running forever.
        for (int i = 0; i < MAX_CHAIN_LENGTH; i++) {
            BlockPos neighborPos = cursor.m_58899_().m_121945_(cursor.facing);
            if (!(f_58857_.m_8055_(neighborPos).m_60734_() instanceof WaterPaddleBlock)) {
                // No more chain physically - cursor is the root of this line.
                return new ChainInfo(cursor, position);
            }
            BlockEntity be = f_58857_.m_7702_(neighborPos);
            // A paddle block with a missing or other block entity counts as a broken chain, not a
            // root.
            if (!(be instanceof WaterPaddleBlockEntity next)) return null;
            cursor = next;
            position++;
        }
        return null;
    }

    /** Thrust multiplier per chain position; positions 5 and beyond share the same value. */
    static double thrustMultiplierForChainPosition(int position) {
        // Position 2 gets the highest value, and it drops back toward 1.1 from there. Any position
        // above 4, and any unexpected value, uses the default.
        return switch (position) {
            case 1 -> 1.0;
            case 2 -> 1.75;
            case 3 -> 1.5;
            case 4 -> 1.25;
            default -> 1.1;
        };
    }

    /**
     * Recursively destroy the mirror paddles chained onto the paddle at pos, dropping their
     * items. Called when this root paddle's rpm exceeds the configured limit.
     */
    private static void destroyMirrorChain(Level level, BlockPos pos) {
        // Only horizontal neighbours whose facing points back at pos are chained onto this paddle.
        // Each one is cleared depth-first before it is broken, with drops.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos neighborPos = pos.m_121945_(dir);
            if (level.m_7702_(neighborPos) instanceof WaterPaddleBlockEntity neighbor
                    && neighbor.facing == dir.m_122424_()) {
                destroyMirrorChain(level, neighborPos);
                level.m_46961_(neighborPos, true);
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Mirrors are kept out of the rotation network and follow their root instead. Only roots
        // register.
        if (!isMirror()) {
            performNetworkAction(NetworkAction.ADD);
            registeredInNetwork = true;
        }
    }

    public void onUnloaded() {
        // Nothing to clean up without a level.
        if (f_58857_ == null) return;

        // Network and ship-attachment cleanup runs only on the server. The VS fields are cleared
        // on both sides.
        if (!f_58857_.f_46443_) {
            if (registeredInNetwork) {
                performNetworkAction(NetworkAction.REMOVE);
                registeredInNetwork = false;
            }
            // The listener is removed from the last ship it was resolved on, so that ship does not
            // keep pushing a stale rpm after the paddle is gone.
            if (previousShip != null && VSCompat.isLoaded() && VSRegistration.isPaddleRegistered()) {
                WaterPaddleListenerSet listenerSet =
                        previousShip.getAttachment(WaterPaddleListenerSet.class);
                if (listenerSet != null) {
                    listenerSet.remove(f_58858_.m_7949_());
                }
            }
        }
        // Runtime VS state is re-resolved from the ship attachment while ticking, so it is
        // not persisted - just clear the references.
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
        if (f_58857_ == null || f_58857_.f_46443_) return;
        boolean mirror = isMirror();
        // A paddle that gains a paddle in front becomes a mirror and leaves the network. One that
        // loses it joins as a root. A root that stays a root sends UPDATE so the network sees the
        // new neighbour state.
        if (mirror) {
            if (registeredInNetwork) {
                performNetworkAction(NetworkAction.REMOVE);
                registeredInNetwork = false;
            }
        } else if (!registeredInNetwork) {
            performNetworkAction(NetworkAction.ADD);
            registeredInNetwork = true;
        } else {
            performNetworkAction(NetworkAction.UPDATE);
        }
    }

    @Override
    public float getRotationAngle(float partialTick) {
        if (isMirror()) {
            ChainInfo chain = resolveChain();
            return chain != null ? chain.root().getRotationAngle(partialTick) : 0.0F;
        }
        Rotation rotation = sinkNode.rotation();
        return rotation != null ? signForRotation(rotation) * rotation.angle(partialTick) : 0.0F;
    }

    public boolean isRotating() {
        if (isMirror()) {
            ChainInfo chain = resolveChain();
            return chain != null && chain.root().isRotating();
        }
        return sinkNode.rotation() != null;
    }

    @Override
    public boolean isTollableWorking() {
        return isRotating();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the invalid flag is saved. Network membership and VS state are rebuilt on load and
        // while ticking.
        tag.m_128379_("invalid", invalidInNetwork);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        invalidInNetwork = tag.m_128471_("invalid");
    }
}
