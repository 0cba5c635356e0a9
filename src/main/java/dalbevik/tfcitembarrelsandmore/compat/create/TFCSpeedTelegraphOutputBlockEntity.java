package dalbevik.tfcitembarrelsandmore.compat.create;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TFCBlockEntity;
import net.dries007.tfc.common.blockentities.rotation.RotatingBlockEntity;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMSounds;

/**
 * Block entity for {@link TFCSpeedTelegraphOutputBlock}.
 * Extends {@link TFCBlockEntity} (so it gets {@code markForSync()}).
 *
 * <h3>Rotation network</h3>
 * Uses a {@link Node} whose output {@link Rotation} sits on the clockwise side of FACING.
 * {@link #onNeighbourChanged()} notifies the {@link RotationNetworkManager} with an UPDATE action.
 *
 * <h3>Delay system</h3>
 * <ul>
 *   <li>After a new order, {@link #OUTPUT_RED_DELAY_TICKS} pass before the output handle
 *       starts stepping.</li>
 *   <li>{@code handleOrder} (output position) steps one enum step every
 *       {@link #OUTPUT_HANDLE_DELAY_TICKS} until it reaches {@code bridgeOrder}.</li>
 *   <li>Forwarded speed = {@code incomingRotSpeed × handleOrder.getRpmFraction()}, negated for astern orders,
 *       meaning output tracks the black handle — not the red handle.</li>
 *   <li>Each step of the output handle notifies the input
 *       BE via {@link TFCSpeedTelegraphInputBlockEntity#onTFCOutputHandleChanged}.</li>
 * </ul>
 *
 * <h3>UUID-based linking</h3>
 * The link is stored as the input's UUID; its position is resolved lazily via
 * {@link TFCSpeedTelegraphInputBlockEntity#findTFCInputByUUID}.
 */
public class TFCSpeedTelegraphOutputBlockEntity extends TFCBlockEntity implements RotatingBlockEntity {

    private static final Component NAME = Component.m_237115_(
            "block.tfc_item_barrels_and_more.tfc_speed_telegraph_output");

    // ------------------------------------------------------------------
    // RotatingBlockEntity wiring
    // ------------------------------------------------------------------

    private final Node node;
    /**
     * The output rotation's speed is rewritten every server tick and every client tick from
     * outSpeed.
     */
    private final Rotation.Tickable outputRotation;
    private boolean invalidInNetwork = false;

    private static final float RED_TICK_SPEED = 0.12f;
    private static final float STEP_DEG = 22f;

    @Override
    public void markAsInvalidInNetwork() { invalidInNetwork = true; }
    @Override
    public boolean isInvalidInNetwork() { return invalidInNetwork; }
    @Override
    public Node getRotationNode() { return node; }

    // ------------------------------------------------------------------
    // Red handle angle (client only)
    // ------------------------------------------------------------------

    private float redAngle     = 0f;
    /**
     * The previous angle is kept only so the renderer can interpolate between ticks.
     */
    private float redAnglePrev = 0f;

    // ------------------------------------------------------------------
    // Delay system
    // ------------------------------------------------------------------

    /**
     * Server ticks between order registration and output handle beginning to step.
     */
    private static final int OUTPUT_RED_DELAY_TICKS    = 20;
    /**
     * Server ticks between each single step of the output handle.
     */
    private static final int OUTPUT_HANDLE_DELAY_TICKS = 10;

    // ------------------------------------------------------------------
    // Linking state (server only)
    // ------------------------------------------------------------------

    @Nullable private UUID        inputUUID       = null;
    /**
     * Resolved BlockPos of the linked input. Set lazily via
     * {@link TFCSpeedTelegraphInputBlockEntity#findTFCInputByUUID}.
     */
    @Nullable private net.minecraft.core.BlockPos resolvedInputPos = null;
    /** Stable UUID for this block entity instance — independent of block position. */
    private UUID ownUUID = UUID.randomUUID();

    // ------------------------------------------------------------------
    // Order state
    // ------------------------------------------------------------------

    /** The order last received from the input (server truth, drives red handle). */
    private SpeedTelegraphOrder bridgeOrder  = SpeedTelegraphOrder.STOP;
    /** The output's current black handle position — lags bridgeOrder by the delay system. */
    private SpeedTelegraphOrder handleOrder  = SpeedTelegraphOrder.STOP;

    // ------------------------------------------------------------------
    // Server-only delay timers
    // ------------------------------------------------------------------

    private int   redDelayTimer    = 0;
    private int   handleDelayTimer = 0;
    /** Last computed output speed — diffed in serverTick and applied in clientTick. */
    private float  outSpeed         = 0f;

    // ------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------

    public TFCSpeedTelegraphOutputBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);

        // The output shaft leaves on the clockwise side of FACING,
        // the input comes in on the counter-clockwise side.
        Direction facing    = state.m_61143_(TFCSpeedTelegraphOutputBlock.FACING);
        // Clockwise of FACING is output and counter-clockwise is input; for FACING NORTH, output
        // is EAST and input is WEST.
        Direction outputFace = facing.m_122427_();
        Direction inputFace  = facing.m_122428_();

        this.outputRotation = Rotation.of(outputFace, 0f);
        // The node connects only the two side faces, so the front and back of FACING never join a
        // network.
        this.node = new Node(pos, EnumSet.of(inputFace, outputFace)) {
            @Override
            public Rotation rotation(Rotation sourceRotation, Direction sourceDirection, Direction exitDirection) {
                // Only a flow from input to output is replaced by the scaled output rotation;
                // every other pass returns the source rotation unchanged.
                if (sourceDirection == inputFace && exitDirection == outputFace)
                    return TFCSpeedTelegraphOutputBlockEntity.this.outputRotation;
                return sourceRotation;
            }
        };
    }

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    /** Adds this node to the rotation network when the BE is loaded. */
    @Override
    protected void onLoadAdditional() {
        // Unlike onNeighbourChanged, this does not check for a null level or the client side.
        RotationNetworkManager.get(this.f_58857_).performAction(this.node, NetworkAction.ADD);
        // A freshly placed output is never loaded from NBT, so it registers here too, or no input could find it.
        if (!this.f_58857_.f_46443_)
            TFCSpeedTelegraphInputBlockEntity.TFC_OUTPUT_REGISTRY.put(this.ownUUID, new WeakReference<>(this));
    }

    /** Notifies the rotation network that this node changed (server only). */
    public void onNeighbourChanged() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return;
        RotationNetworkManager.get(this.f_58857_).performAction(this.node, NetworkAction.UPDATE);
    }

    /** Removes this node from the rotation network when the BE is unloaded. */
    @Override
    protected void onUnloadAdditional() {
        performNetworkAction(NetworkAction.REMOVE);
    }

    // ------------------------------------------------------------------
    // Tick
    // ------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, TFCSpeedTelegraphOutputBlockEntity be) {
        be.tickDelays(level);

        // Pass incoming speed scaled by handleOrder — follows the output's own
        // black handle position (not the red handle).
        float newOutSpeed = 0f;
        // A null rotation means no driver is attached, and the output speed falls to 0.
        Rotation incoming = be.node.rotation();
        if (incoming != null) {
            float inSpeed = incoming.speed();
            float fraction = be.handleOrder.getRpmFraction();
            float sign     = be.handleOrder.isForward() ? 1f : -1f;
            // Example: input 16, fraction 0.5 and an astern order give -8.
            newOutSpeed = inSpeed * fraction * sign;
        }
        be.outputRotation.setSpeed(newOutSpeed);
        // Syncing only on changes over 0.001 keeps float jitter from sending an update packet
        // every tick.
        if (Math.abs(newOutSpeed - be.outSpeed) > 0.001f) {
            be.outSpeed = newOutSpeed;
            be.markForSync();
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TFCSpeedTelegraphOutputBlockEntity be) {
        be.outputRotation.setSpeed(be.outSpeed);
        be.outputRotation.tick();

        // Red handle eases toward bridgeOrder; play bell each time it reaches the next position.
        be.redAnglePrev = be.redAngle;
        float redTarget = SpeedTelegraphOutputRenderer.orderToAngle(be.bridgeOrder);
        // Each tick closes 12% of the remaining gap, and within 0.05 degrees it snaps to the
        // target so the easing ends.
        float redGap = redTarget - be.redAngle;
        if (Math.abs(redGap) > 0.05f) {
            float prev = be.redAngle;
            be.redAngle += redGap * RED_TICK_SPEED;
            // Play telegraph bell whenever the red handle crosses a position boundary
            int prevStep = Math.round((prev + 110f) / STEP_DEG);
            int currStep = Math.round((be.redAngle + 110f) / STEP_DEG);
            if (prevStep != currStep) {
                // Sound is played client-side only, without distance delay, at the block corner
                // rather than its centre.
                level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        TIBAMSounds.TELEGRAPH_BELL.get(),
                        SoundSource.BLOCKS, 1f, 1f, false);
            }
        } else {
            be.redAngle = redTarget;
        }
    }

    // ------------------------------------------------------------------
    // Delay system + lazy input resolution
    // ------------------------------------------------------------------

    /**
     * Resolves the input's BlockPos from the UUID registry if not yet done.
     * Called every 20 ticks from {@link #tickDelays}.
     */
    public void lazyResolve() {
        // Resolution happens once; it stays pending while the input is not loaded and is retried
        // on later calls.
        if (this.resolvedInputPos != null || this.inputUUID == null
                || this.f_58857_ == null || this.f_58857_.f_46443_) return;
        TFCSpeedTelegraphInputBlockEntity inputBE =
                TFCSpeedTelegraphInputBlockEntity.findTFCInputByUUID(this.inputUUID);
        if (inputBE == null) return;
        this.resolvedInputPos = inputBE.m_58899_();
        // Notify input of existing order state
        inputBE.resolveTFCOutputPositions();
        inputBE.onTFCOutputHandleChanged(this.handleOrder);
    }

    private int lazyResolveCounter = 0;

    private void tickDelays(Level level){
        // The UUID lookup runs only every 20 ticks to limit registry scans.
        if (++this.lazyResolveCounter >= 20) {
            this.lazyResolveCounter = 0;
            lazyResolve();
        }
        if (this.redDelayTimer > 0) {
            this.redDelayTimer--;
            if (this.redDelayTimer == 0) {
                // When the red delay runs out, the first handle step comes one handle delay later,
                // so it lands 30 ticks after the order.
                this.handleDelayTimer = OUTPUT_HANDLE_DELAY_TICKS;
                m_6596_();
            }
        }

        // 2. Output handle steps one enum step at a time toward bridgeOrder
        if (this.handleDelayTimer > 0) {
            this.handleDelayTimer--;
            if (this.handleDelayTimer == 0 && this.handleOrder != this.bridgeOrder) {
                // The handle moves one ordinal per step toward the target; going from ordinal 0 to
                // 3 takes three steps, 30 ticks apart in total after the first.
                this.handleOrder = this.bridgeOrder.ordinal() > this.handleOrder.ordinal()
                        ? this.handleOrder.stepAhead()
                        : this.handleOrder.stepAstern();
                // Notify the linked input so its black handle keeps shadowing ours.
                notifyInputHandleChanged(level);
                // Keep timer running if we haven't arrived yet
                if (this.handleOrder != this.bridgeOrder)
                    this.handleDelayTimer = OUTPUT_HANDLE_DELAY_TICKS;
                m_6596_();
                markForSync();
            }
        }
    }

    /** Notifies the linked input BE (via resolved BlockPos) of the current output handle position. */
    private void notifyInputHandleChanged(Level level) {
        if (this.resolvedInputPos == null) return;
        if (level.m_7702_(this.resolvedInputPos) instanceof TFCSpeedTelegraphInputBlockEntity inputBE)
            inputBE.onTFCOutputHandleChanged(this.handleOrder);
    }

    // ------------------------------------------------------------------
    // Public callbacks from the linked input BE
    // ------------------------------------------------------------------

    /**
     * Called by the linked input when it registers a new order.
     * Starts the full delay chain: red delay → output handle step-by-step.
     */
    public void onOrderChanged(SpeedTelegraphOrder newOrder, Level level) {
        this.bridgeOrder      = newOrder;
        // A new order restarts the red delay but leaves any running handle timer alone, so steps
        // already under way keep going toward the new target.
        this.redDelayTimer    = OUTPUT_RED_DELAY_TICKS;
        m_6596_();
        markForSync();
    }

    // ------------------------------------------------------------------
    // Linking
    // ------------------------------------------------------------------

    public void linkInput(UUID linkedInputUUID, Level level) {
        this.inputUUID       = linkedInputUUID;
        // Bulk-sync: read the current order from the input BE immediately
        TFCSpeedTelegraphInputBlockEntity inputBE =
                TFCSpeedTelegraphInputBlockEntity.findTFCInputByUUID(linkedInputUUID);
        if (inputBE != null) {
            this.resolvedInputPos = inputBE.m_58899_();
            // Linking copies the input's order into both fields, so the handle jumps straight
            // there with no delay and no bell sequence.
            this.bridgeOrder = inputBE.getOrder();
            this.handleOrder = this.bridgeOrder;
        }
        m_6596_();
        markForSync();
    }

    public void unlinkInput(Level level) {
        this.inputUUID        = null;
        this.resolvedInputPos = null;
        this.bridgeOrder      = SpeedTelegraphOrder.STOP;
        this.handleOrder      = SpeedTelegraphOrder.STOP;
        this.redDelayTimer    = 0;
        this.handleDelayTimer = 0;
        m_6596_();
        markForSync();
    }

    /**
     * Called by TFCSpeedTelegraphOutputBlock when this output block is broken.
     * Tells the linked input that this output is gone, then clears the link.
     */
    public void notifyInputOnBreak(Level level) {
        if (this.resolvedInputPos != null) {
            if (level.m_7702_(this.resolvedInputPos) instanceof TFCSpeedTelegraphInputBlockEntity inputBE)
                inputBE.onTFCOutputBroken(this.ownUUID, this.f_58858_);
            // Only the link is cleared here; the orders are kept, unlike unlinkInput.
            this.resolvedInputPos = null;
        }
        this.inputUUID = null;
    }

    // ------------------------------------------------------------------
    // Player interaction — stores UUID in held telegraph item NBT
    // ------------------------------------------------------------------

    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                               Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);

        // Only the input telegraph's item starts linking; any other held item passes with no
        // effect.
        if (!held.m_41619_() && held.m_41720_() == TIBAMBlocks.TFC_SPEED_TELEGRAPH_INPUT.get().m_5456_()) {
            if (this.inputUUID != null) {
                player.m_5661_(Component.m_237115_("tibam.telegraph.already_linked"), true);
                // Only one input may link; a second input item is refused and the pending list is
                // left unchanged.
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // Collect this output's ownUUID into the held telegraph item's NBT.
            if (!held.m_41782_()) held.m_41751_(new CompoundTag());
            CompoundTag itemTag = held.m_41783_();
            // Type 9 is a list tag and 8 is a string element, so a key holding any other type is
            // replaced by a new empty list.
            ListTag pendingList = itemTag.m_128425_("PendingTFCTelegraphOutputUUIDs", 9)
                    ? itemTag.m_128437_("PendingTFCTelegraphOutputUUIDs", 8)
                    : new ListTag();
            String thisUUID = this.ownUUID.toString();
            boolean alreadyQueued = false;
            for (int i = 0; i < pendingList.size(); i++)
                if (pendingList.m_128778_(i).equals(thisUUID)) { alreadyQueued = true; break; }
            // The UUID is added only if not already present, so clicking twice queues this output
            // once.
            if (!alreadyQueued) pendingList.add(StringTag.m_129297_(thisUUID));
            itemTag.m_128365_("PendingTFCTelegraphOutputUUIDs", pendingList);

            player.m_5661_(Component.m_237115_("tibam.telegraph.output_registered"), true);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    // ------------------------------------------------------------------
    // Getters (renderer / block hooks)
    // ------------------------------------------------------------------

    /** Red handle angle at the previous client tick — for partialTick lerp. */
    public float getRedAnglePrev() { return redAnglePrev; }
    /** Red handle angle at the latest client tick. */
    public float getRedAngle()     { return redAngle; }

    public UUID  getOwnUUID()    { return ownUUID; }
    /** True while an input UUID is linked. */
    public boolean isLinked()      { return this.inputUUID != null; }
    /** The order last received from the input — drives the red handle angle in the renderer. */
    public SpeedTelegraphOrder getBridgeOrder() { return bridgeOrder; }
    public SpeedTelegraphOrder getHandleOrder() { return handleOrder; }

    // ------------------------------------------------------------------
    // NBT persistence + sync
    // ------------------------------------------------------------------

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("OwnUUID", this.ownUUID.toString());
        if (this.inputUUID != null)
            tag.m_128359_("InputUUID", this.inputUUID.toString());
        tag.m_128405_("BridgeOrder",       this.bridgeOrder.ordinal());
        tag.m_128405_("HandleOrder",       this.handleOrder.ordinal());
        tag.m_128405_("RedDelayTimer",     this.redDelayTimer);
        tag.m_128405_("HandleDelayTimer",  this.handleDelayTimer);
        tag.m_128379_("InvalidInNetwork",  this.invalidInNetwork);
        tag.m_128350_("OutSpeed",          this.outSpeed);
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Register this output under its UUID so the input can find it.
        this.ownUUID = tag.m_128441_("OwnUUID")
                ? UUID.fromString(tag.m_128461_("OwnUUID")) : UUID.randomUUID();
        // Only a server-side load registers, so an update tag arriving on the client does not
        // replace the server entry; a weak reference lets an unloaded entity be collected.
        if (this.f_58857_ == null || !this.f_58857_.f_46443_)
            TFCSpeedTelegraphInputBlockEntity.TFC_OUTPUT_REGISTRY.put(this.ownUUID, new WeakReference<>(this));
        // A saved BlockPos is never trusted after load; the position is found again from the UUID.
        this.resolvedInputPos = null; // re-resolve lazily
        // A malformed InputUUID string quietly unlinks instead of failing the load.
        try {
            this.inputUUID = tag.m_128441_("InputUUID")
                    ? UUID.fromString(tag.m_128461_("InputUUID")) : null;
        } catch (IllegalArgumentException e) { this.inputUUID = null; }
        // The stored orders are saved as ordinals, so reordering the enum changes how old saves
        // are read back.
        this.bridgeOrder      = SpeedTelegraphOrder.fromOrdinal(tag.m_128451_("BridgeOrder"));
        this.handleOrder      = SpeedTelegraphOrder.fromOrdinal(tag.m_128451_("HandleOrder"));
        this.redDelayTimer    = tag.m_128451_("RedDelayTimer");
        this.handleDelayTimer = tag.m_128451_("HandleDelayTimer");
        this.invalidInNetwork = tag.m_128471_("InvalidInNetwork");
        this.outSpeed         = tag.m_128457_("OutSpeed");
    }

    /**
     * Delegates to {@link #m_183515_} so the update tag sent to clients
     * carries the full saved state.
     */
    @Override
    @Nonnull
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The full save data, including the delay timers, is also sent to clients on chunk load.
        m_183515_(tag);
        return tag;
    }
}
