/*
 * Drives the receiving end of a speed telegraph. It reads the rotation of a running
 * triple-expansion engine two blocks away and emits it as Create rotation scaled by the current
 * order. A linked input pushes orders through onOrderChanged, which sets bridgeOrder; the client
 * eases the red lever toward it, ringing a bell per step. After a server delay, handleOrder walks
 * one step at a time toward bridgeOrder, and each step changes the output speed and is reported
 * back to the input. Inputs find outputs by UUID through
 * SpeedTelegraphInputBlockEntity.OUTPUT_REGISTRY, and the input's position is resolved lazily in
 * lazyTick and never saved.
 */
package dalbevik.tfcitembarrelsandmore.compat.create;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import java.lang.ref.WeakReference;
import java.util.UUID;

import javax.annotation.Nullable;

import net.dries007.tfc.util.rotation.Rotation;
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

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.TIBAMSounds;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.TripleExpansionEngineBlock;

public class SpeedTelegraphOutputBlockEntity extends GeneratingKineticBlockEntity {

    // ── Constants ─────────────────────────────────────────────────────────────

    /** Converts radians per tick to RPM. */
    private static final float RAD_PER_TICK_TO_RPM = 60f * 20f / (2f * (float) Math.PI);
    /**
     * Fraction of the remaining gap the red lever covers each client tick, so it slows as it nears
     * the target; moving from -110 toward -88, the first tick covers 22 × 0.12 = 2.64 degrees.
     */
    private static final float RED_TICK_SPEED = 0.12f;   // smooth bridge animation
    /**
     * Spacing between order positions in degrees; it matches the renderer's STEP_DEG, so bell
     * steps line up with the drawn positions.
     */
    private static final float STEP_DEG = 22f;

    // ── Render interpolation (client only) ────────────────────────────────────
    private float redAngle     = 0f;
    /**
     * Angle at the start of the current client tick; the renderer blends from it to redAngle using
     * partialTick.
     */
    private float redAnglePrev = 0f;

    // ── Two-stage animation delays ────────────────────────────────────────────
    private static final int OUTPUT_RED_DELAY_TICKS    = 20;   // first: bridge lever
    /**
     * Both are counted in server ticks. Stage 2 runs in the same call that arms it, so the first
     * handle step lands 29 ticks after an order arrives, and each further step comes 10 ticks
     * after the one before.
     */
    private static final int OUTPUT_HANDLE_DELAY_TICKS = 10;   // second: machine handle
    // ── Link to the input via UUID ────────────────────────────────────────────
    @Nullable private UUID inputUUID = null;
    /**
     * Resolved block position of the linked input. Null means not yet
     * resolved or not linked.
     * We store a BlockPos, not a live BE reference.
     */
    @Nullable private BlockPos resolvedInputPos = null;
    /**
     * Identity that inputs use to find this output; it is random for a fresh entity and replaced
     * by the saved value in read, so it stays the same across reloads once saved.
     */
    private UUID ownUUID = UUID.randomUUID();

    // ── Orders ────────────────────────────────────────────────────────────────
    /**
     * Bridge order: the order received from the linked input.
     * This is what the red bridge lever shows.
     */
    private SpeedTelegraphOrder bridgeOrder = SpeedTelegraphOrder.STOP;

    /**
     * Handle order: the order currently reflected on the machine's central
     * handle. Follows bridgeOrder step by step after the red lever settles.
     */
    private SpeedTelegraphOrder handleOrder = SpeedTelegraphOrder.STOP;

    // ── Two-stage animation timers ────────────────────────────────────────────
    private int redDelayTimer    = 0;
    /**
     * Countdowns where 0 means idle; redDelayTimer gates the start of the handle countdown, and
     * handleDelayTimer gates each single handle step.
     */
    private int handleDelayTimer = 0;
    // ── Constructor ───────────────────────────────────────────────────────────

    public SpeedTelegraphOutputBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // Unchecked cast; the type passed in is expected to be the output entity type registered
        // in CreateCompat.
        super((BlockEntityType<SpeedTelegraphOutputBlockEntity>) type, pos, state);
        // Sets the cadence of lazyTick, which retries input resolution and refreshes the generated
        // speed.
        setLazyTickRate(20);
    }

    // A freshly placed output is never loaded from NBT, so it registers here too, or no input could find it.
    @Override
    public void onLoad() {
        super.onLoad();
        // Server only, as in read, so client copies never enter OUTPUT_REGISTRY.
        if (f_58857_ != null && !f_58857_.f_46443_)
            SpeedTelegraphInputBlockEntity.OUTPUT_REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    // ── Kinetic overrides ─────────────────────────────────────────────────────

    private float readTeeRpm() {
        // Returns 0 when there is no level, no engine in place, an engine facing elsewhere, an
        // engine that is not running, or no source rotation.
        if (f_58857_ == null) return 0f;
        Direction myFacing = m_58900_().m_61143_(DirectionalKineticBlock.FACING);
        Direction teeDir = myFacing.m_122428_();
        // The engine must sit exactly two blocks away along m_122428_ of FACING, the direction
        // whose axis getRotationAxis reports.
        BlockPos  teePos = f_58858_.m_5484_(teeDir, 2);
        if (!(f_58857_.m_7702_(teePos) instanceof TripleExpansionEngineBlockEntity tee))
            return 0f;
        BlockState teeState = f_58857_.m_8055_(teePos);
        // The engine must face back toward this block (the opposite of teeDir) and have RUNNING
        // set.
        if (!(teeState.m_61143_(TripleExpansionEngineBlock.FACING) == teeDir.m_122424_()
                && teeState.m_61143_(TripleExpansionEngineBlock.RUNNING)))
            return 0f;
        Rotation teeRot = tee.getSourceRotation();
        // The sign is dropped here and direction comes from the order; a source speed of -0.05
        // radians per tick gives 0.05 × 1200 / 2π ≈ 9.55 RPM.
        return teeRot != null ? Math.abs(teeRot.speed()) * RAD_PER_TICK_TO_RPM : 0f;
    }


    @Override
    public float getGeneratedSpeed() {
        float sourceRpm = readTeeRpm();
        // With no source there is no output whatever the order, so toCreateRpm only ever receives
        // a positive value.
        if (sourceRpm == 0f) return 0f;
        // Uses handleOrder rather than bridgeOrder, so output speed changes only when the handle
        // steps, after the delays.
        return handleOrder.toCreateRpm(sourceRpm);
    }

    @Override
    public float calculateAddedStressCapacity() {
        // Capacity is the configured value divided by speed, so capacity × RPM stays at the
        // configured figure; with 2048 configured and 32 RPM, the output offers 64.
        float rpm = Math.abs(getGeneratedSpeed());
        // Without source RPM there is no capacity
        float capacity = rpm > 0 ? TIBAMConfig.SERVER.telegraphOutputStressCapacity.get().floatValue() / rpm : 0f;
        this.lastCapacityProvided = capacity;
        return capacity;
    }

    /**
     * Adds capacity only and applies no stress of its own to the network.
     */
    @Override public float calculateStressApplied() { return 0f; }

    // ── Lazy tick — resolve the linked input ──────────────────────────────────

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (f_58857_ == null || f_58857_.f_46443_) return;

        // Resolve linked input by UUID if not yet resolved
        if (resolvedInputPos == null && inputUUID != null) {
            SpeedTelegraphInputBlockEntity inputBE =
                    SpeedTelegraphInputBlockEntity.findInputByUUID(inputUUID);
            if (inputBE != null) {
                // Only the position is cached; the entity is looked up again at that position each
                // time it is needed.
                resolvedInputPos = inputBE.m_58899_();
                // Lets the input re-resolve its outputs now that this one is reachable, then
                // pushes the current handle order so the input shows where the handle actually is.
                inputBE.resolveOutputPositions();
                inputBE.onOutputHandleChanged(handleOrder);
            }
        }

        // Runs on every lazy tick, so engine starts, stops and speed changes reach the network
        // even without a neighbour update.
        updateGeneratedRotation();
    }

    // ── Ticks ─────────────────────────────────────────────────────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  SpeedTelegraphOutputBlockEntity be) {
        // Runs the base kinetic tick first, then the two-stage delays.
        be.tick();
        be.tickDelays(level);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state,
                                  SpeedTelegraphOutputBlockEntity be) {
        be.tick();
        // Saved before the angle moves, so the renderer can blend the previous and new angles.
        be.redAnglePrev = be.redAngle;
        float redTarget  = SpeedTelegraphOutputRenderer.orderToAngle(be.bridgeOrder);
        float redGap     = redTarget - be.redAngle;
        // Within 0.05 degrees the lever snaps onto the target, which ends an easing that would
        // otherwise only approach it.
        if (Math.abs(redGap) > 0.05f) {
            float prev = be.redAngle;
            be.redAngle += redGap * RED_TICK_SPEED;
            // Step indexes round the angle shifted by 110 (the renderer's MIN_DEG) divided by
            // STEP_DEG. The bell plays when the rounded index changes, which happens as the lever
            // passes a midpoint between positions: -99.2 gives index 0 and -98.5 gives index 1.
            int prevStep = Math.round((prev          + 110f) / STEP_DEG);
            int currStep = Math.round((be.redAngle  + 110f) / STEP_DEG);
            if (prevStep != currStep)
                level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        TIBAMSounds.TELEGRAPH_BELL.get(), SoundSource.BLOCKS, 1.0f, 1.0f, false);
        } else {
            be.redAngle = redTarget;
        }
    }


    private void tickDelays(Level level) {
        // ── Stage 1: red lever settled → start handle countdown ───────────────
        if (redDelayTimer > 0) {
            redDelayTimer--;
            // When the red delay runs out, the handle countdown is armed and then decremented in
            // the same call by stage 2.
            if (redDelayTimer == 0) {
                handleDelayTimer = OUTPUT_HANDLE_DELAY_TICKS;
                m_6596_();
            }
        }

        // ── Stage 2: handle step — move ONE step toward bridgeOrder, then wait ──
        if (handleDelayTimer > 0) {
            handleDelayTimer--;
            if (handleDelayTimer == 0) {
                // Step handleOrder one increment toward bridgeOrder
                if (handleOrder != bridgeOrder) {
                    // Direction is chosen by ordinal: a larger bridge ordinal steps ahead and a
                    // smaller one steps astern, one increment per countdown, so going from ordinal
                    // 2 to 4 takes two steps 10 ticks apart.
                    handleOrder = bridgeOrder.ordinal() > handleOrder.ordinal()
                            ? handleOrder.stepAhead()
                            : handleOrder.stepAstern();
                    // Speed is recomputed before the input is told, so both reflect the new
                    // handleOrder.
                    updateGeneratedRotation();
                    notifyInputHandleChanged(level);
                    // Still not at bridgeOrder? Reload timer for the next step.
                    if (handleOrder != bridgeOrder) {
                        handleDelayTimer = OUTPUT_HANDLE_DELAY_TICKS;
                    }
                    m_6596_();
                    // Syncs handleOrder to clients, where the renderer draws the handle straight
                    // from it with no easing.
                    sendData();
                }
            }
        }
    }

    private void notifyInputHandleChanged(Level level) {
        // If the input is unresolved or no input entity stands at the position, the change goes
        // nowhere; lazyTick pushes the current handle order once resolution succeeds.
        if (resolvedInputPos == null) return;
        if (level.m_7702_(resolvedInputPos)
                instanceof SpeedTelegraphInputBlockEntity inputBE)
            inputBE.onOutputHandleChanged(handleOrder);
    }

    // ── Neighbour changed ─────────────────────────────────────────────────────

    public void onNeighbourChanged() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Refresh generated rotation
        updateGeneratedRotation();
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public void onOrderChanged(SpeedTelegraphOrder newOrder, Level level) {
        // Every call re-arms the red delay, even for an unchanged order, which restarts the wait
        // before the handle moves.
        bridgeOrder      = newOrder;
        redDelayTimer    = OUTPUT_RED_DELAY_TICKS;
        // handleOrder follows later through tickDelays
        m_6596_();
        sendData();
    }

    public void linkInput(UUID linkedInputUUID, Level level) {
        // The UUID is kept even if the input cannot be found now, and lazyTick keeps retrying the
        // resolution.
        this.inputUUID = linkedInputUUID;
        SpeedTelegraphInputBlockEntity inputBE =
                SpeedTelegraphInputBlockEntity.findInputByUUID(linkedInputUUID);
        if (inputBE != null) {
            this.resolvedInputPos = inputBE.m_58899_();
            // When the input is found, both orders jump straight to its order with no delays, and
            // the speed is recomputed.
            this.bridgeOrder      = inputBE.getOrder();
            this.handleOrder      = this.bridgeOrder;  // sync immediately on link
            updateGeneratedRotation();
        }
        m_6596_();
        sendData();
    }

    public void unlinkInput(Level level) {
        // The timers are cleared too, so a pending handle step cannot move the handle off STOP
        // after unlinking.
        inputUUID         = null;
        resolvedInputPos  = null;
        bridgeOrder       = SpeedTelegraphOrder.STOP;
        handleOrder       = SpeedTelegraphOrder.STOP;
        redDelayTimer     = 0;
        handleDelayTimer  = 0;
        updateGeneratedRotation();
        m_6596_();
        sendData();
    }

    public void notifyInputOnBreak(Level level) {
        // Tells the input which output left and where it stood before clearing this side of the
        // link; the input can only be reached if its position was resolved.
        if (resolvedInputPos != null) {
            if (level.m_7702_(resolvedInputPos)
                    instanceof SpeedTelegraphInputBlockEntity inputBE) {
                inputBE.onOutputBroken(ownUUID, f_58858_);
            }
            resolvedInputPos = null;
        }
        inputUUID = null;
    }

    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Only a held speed telegraph input item starts linking; anything else returns without
        // changes.
        if (held.m_41619_() || held.m_41720_() != CreateCompat.SPEED_TELEGRAPH_INPUT.get()
                .m_5456_())
            return InteractionResult.m_19078_(level.f_46443_);

        // An output already tied to an input refuses a second link and keeps the one it has.
        if (inputUUID != null) {
            player.m_5661_(
                    Component.m_237115_("tibam.telegraph.already_linked"), true);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Reuses the item's tag or attaches a new empty one, so the list written below ends up on
        // the stack.
        CompoundTag itemTag = held.m_41782_() ? held.m_41783_() : new CompoundTag();
        if (!held.m_41782_()) held.m_41751_(itemTag);
        // Dedup: same output block add UUID only once to the pending batch
        ListTag pendingList = itemTag.m_128425_("PendingTelegraphOutputUUIDs", 9)
                ? itemTag.m_128437_("PendingTelegraphOutputUUIDs", 8) : new ListTag();
        String thisUUID = ownUUID.toString();
        boolean alreadyQueued = false;
        // Linear scan of the queued UUID strings, so clicking the same output twice queues it only
        // once.
        for (int i = 0; i < pendingList.size(); i++) {
            if (pendingList.m_128778_(i).equals(thisUUID)) { alreadyQueued = true; break; }
        }
        if (!alreadyQueued) pendingList.add(StringTag.m_129297_(thisUUID));
        // Written back every time, which is what stores a newly created list on the tag.
        itemTag.m_128365_("PendingTelegraphOutputUUIDs", pendingList);

        player.m_5661_(
                Component.m_237115_("tibam.telegraph.output_registered"), true);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public float getRedAnglePrev()      { return redAnglePrev; }
    public float getRedAngle()          { return redAngle; }
    public UUID  getOwnUUID()           { return ownUUID; }
    /**
     * True once a UUID is set, even while the input's position is still unresolved.
     */
    public boolean isLinked()           { return inputUUID != null; }
    public SpeedTelegraphOrder getBridgeOrder() { return bridgeOrder; }
    public SpeedTelegraphOrder getHandleOrder() { return handleOrder; }
    /** @deprecated use getHandleOrder() */
    @Deprecated public SpeedTelegraphOrder getDisplayOrder() { return getHandleOrder(); }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        // OwnUUID is always written, client packets included, so the identity survives reloads.
        tag.m_128359_("OwnUUID", ownUUID.toString());
        if (inputUUID != null) tag.m_128359_("InputUUID", inputUUID.toString());
        tag.m_128405_("BridgeOrder",   bridgeOrder.ordinal());
        tag.m_128405_("HandleOrder",   handleOrder.ordinal());
        // Delay timers go only into saved data; clients never receive them.
        if (!clientPacket) {
            tag.m_128405_("RedDelayTimer",    redDelayTimer);
            tag.m_128405_("HandleDelayTimer", handleDelayTimer);
        }
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        // A missing OwnUUID gives the output a new random identity.
        ownUUID = tag.m_128441_("OwnUUID")
                ? UUID.fromString(tag.m_128461_("OwnUUID")) : UUID.randomUUID();
        // Registers on every server-side load so inputs can find this output by its UUID; a weak
        // reference lets unloaded outputs be freed.
        if (f_58857_ != null && !f_58857_.f_46443_)
            SpeedTelegraphInputBlockEntity.OUTPUT_REGISTRY.put(ownUUID,
                    new WeakReference<>(this));
        // A malformed InputUUID string leaves the output unlinked instead of failing the whole
        // load.
        try {
            inputUUID = tag.m_128441_("InputUUID")
                    ? UUID.fromString(tag.m_128461_("InputUUID")) : null;
        } catch (IllegalArgumentException ignored) {
            inputUUID = null;
        }
        // Resolved again in lazyTick
        resolvedInputPos = null;
        // Orders are stored as ordinals and mapped back through fromOrdinal.
        bridgeOrder = SpeedTelegraphOrder.fromOrdinal(tag.m_128451_("BridgeOrder"));
        handleOrder = SpeedTelegraphOrder.fromOrdinal(tag.m_128451_("HandleOrder"));
        // Client packets leave the local timers untouched.
        if (!clientPacket) {
            redDelayTimer    = tag.m_128451_("RedDelayTimer");
            handleDelayTimer = tag.m_128451_("HandleDelayTimer");
        }
    }
}
