package dalbevik.tfcitembarrelsandmore.compat.create;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TFCBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.TIBAMSounds;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

/**
 * BE for the Speed Telegraph Input — the ship bridge control panel.
 *
 * This BE:
 *   - Holds lever order state (SpeedTelegraphOrder ordinal)
 *   - Stores the UUID of every Output Block it is linked to
 *   - Broadcasts order changes to all linked Output BEs
 *   - Animates the red segment towards the acknowledged order
 *   - Fires TIBAMSounds.TELEGRAPH_BELL on stage advance
 */
public class SpeedTelegraphInputBlockEntity extends TFCBlockEntity {
    /**
     * Translation key for the display name; the same string must exist in the language files or
     * the raw key is shown.
     */
    private static final Component NAME =
            Component.m_237115_("block.tfc_item_barrels_and_more.speed_telegraph_input");

    // UUID registry of loaded telegraph block entities.
    static final Map<UUID, WeakReference<SpeedTelegraphInputBlockEntity>> INPUT_REGISTRY =
            new ConcurrentHashMap<>();
    /**
     * Outputs register themselves here the same way inputs do in loadAdditional; entries hold weak
     * references so an unloaded block entity can be collected without explicit removal.
     */
    static final Map<UUID, WeakReference<SpeedTelegraphOutputBlockEntity>> OUTPUT_REGISTRY =
            new ConcurrentHashMap<>();

    // Item NBT key holding output UUIDs to link once the input is placed.
    static final String ITEM_NBT_PENDING_OUTPUTS = "PendingTelegraphOutputUUIDs";

    @Nullable
    public static SpeedTelegraphInputBlockEntity findInputByUUID(UUID uuid) {
        // A missing entry and a collected entry both give null; a collected entry is also pruned
        // so the map does not keep dead keys.
        WeakReference<SpeedTelegraphInputBlockEntity> ref = INPUT_REGISTRY.get(uuid);
        if (ref == null) return null;
        SpeedTelegraphInputBlockEntity be = ref.get();
        if (be == null) INPUT_REGISTRY.remove(uuid);
        return be;
    }

    @Nullable
    public static SpeedTelegraphOutputBlockEntity findOutputByUUID(UUID uuid) {
        // Same lookup and pruning as findInputByUUID, for outputs.
        WeakReference<SpeedTelegraphOutputBlockEntity> ref = OUTPUT_REGISTRY.get(uuid);
        if (ref == null) return null;
        SpeedTelegraphOutputBlockEntity be = ref.get();
        if (be == null) OUTPUT_REGISTRY.remove(uuid);
        return be;
    }

    // Own UUID (assigned at creation, stable for the lifetime of the block).
    private UUID ownUUID = UUID.randomUUID();

    // Lever state — updated via use interaction.
    private SpeedTelegraphOrder order = SpeedTelegraphOrder.STOP;
    // Last order that was acknowledged on the output handle.
    // Used to animate the red segment.
    private SpeedTelegraphOrder acknowledgedOrder = SpeedTelegraphOrder.STOP;

    // UUIDs of Output Blocks this input is linked to.
    private final List<UUID> outputUUIDs = new java.util.ArrayList<>();

    // Resolved positions of linked outputs (server-side cache, rebuilt lazily).
    // Empty if positions haven't been resolved yet (e.g. just after world load).
    private final List<BlockPos> resolvedOutputPositions = new java.util.ArrayList<>();

    // ── Client-side red segment animation ────────────────────────────────────
    // Tracks the animated angle of the red mesh.
    // redAngle closes a fixed fraction of the gap to the target angle each tick — one bell per 22° step.
    private static final float RED_TICK_SPEED  = 0.12f; // fraction of the remaining gap per tick
    /**
     * Must match STEP_DEG in SpeedTelegraphInputRenderer, since the bell's step detection has to
     * line up with orderToAngle.
     */
    private static final float STEP_DEG        = 22f;
    // orderToAngle(STOP) = -110 + 5*22 = 0
    private float redAngle     = 0f;
    private float redAnglePrev = 0f;

    public SpeedTelegraphInputBlockEntity(BlockPos pos, BlockState state) {
        super(CreateCompat.SPEED_TELEGRAPH_INPUT_BE.get(), pos, state);
    }

    // A freshly placed input is never loaded from NBT, so it registers here too, or no output could find it.
    @Override
    protected void onLoadAdditional() {
        if (f_58857_ != null && !f_58857_.f_46443_)
            INPUT_REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    // ── Client tick ───────────────────────────────────────────────────────────

    public static void clientTick(Level level, BlockPos pos, BlockState state, SpeedTelegraphInputBlockEntity be) {
        // Saved before moving so the renderer can interpolate between the previous and current
        // tick with partialTick.
        be.redAnglePrev = be.redAngle;

        float targetAngle = SpeedTelegraphInputRenderer.orderToAngle(be.acknowledgedOrder);
        float gap = targetAngle - be.redAngle;

        // The gap shrinks by only 12% per tick, so it never reaches zero on its own; below 0.05°
        // the angle snaps to the target to end the animation.
        if (Math.abs(gap) > 0.05f) {
            float prevAngle = be.redAngle;
            be.redAngle += gap * RED_TICK_SPEED;

            // detect stage crossing — bell plays when a new 22° step is passed
            float MIN_DEG = -110f;
            // Rounding to the nearest step index means the bell fires as the needle passes each
            // midpoint between positions. Example: from -3° to -15°, (107/22) rounds to 5 and
            // (95/22) rounds to 4, so one bell.
            int prevStep = Math.round((prevAngle   - MIN_DEG) / STEP_DEG);
            int currStep = Math.round((be.redAngle - MIN_DEG) / STEP_DEG);
            if (prevStep != currStep) {
                // The final false turns off the distance delay; the sound only plays for the local
                // client because this runs on the client tick.
                level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), TIBAMSounds.TELEGRAPH_BELL.get(), SoundSource.BLOCKS, 1.0f, 1.0f, false);
            }
        } else {
            be.redAngle = targetAngle;
        }
    }

    // ── Link scanning ─────────────────────────────────────────────────────────

    private int lazyResolveCounter = 0;

    /**
     * Counts ticks, so the resolve runs once every 20 ticks.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SpeedTelegraphInputBlockEntity be) {
        // Re-resolve output positions every second — outputs may have been loaded or placed.
        if (++be.lazyResolveCounter >= 20) {
            be.lazyResolveCounter = 0;
            be.resolveOutputPositions();
        }
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public float getRedAnglePrev()  { return redAnglePrev; }
    public float getRedAngle()      { return redAngle; }

    public UUID getOwnUUID()                   { return ownUUID; }
    public SpeedTelegraphOrder getOrder()              { return order; }
    public boolean isLinked()                  { return !outputUUIDs.isEmpty(); }

    /** Rebuilds the position cache from stored UUIDs via the registry. */
    void resolveOutputPositions() {
        // Skips work only when the counts match; once every output has resolved, later loads of
        // outputs are not checked. If any UUID stays unresolved, the cache is rebuilt every
        // second.
        if (outputUUIDs.size() == resolvedOutputPositions.size()) return;
        resolvedOutputPositions.clear();
        for (UUID uuid : outputUUIDs) {
            SpeedTelegraphOutputBlockEntity output = findOutputByUUID(uuid);
            if (output != null) {
                resolvedOutputPositions.add(output.m_58899_());
            }
        }
    }

    // ── Order interaction ─────────────────────────────────────────────────────

    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; the order change, saving and broadcast all happen on
        // the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Sneaking moves the lever astern, otherwise ahead; at either end the step clamps, so
        // newOrder equals order and nothing happens.
        SpeedTelegraphOrder newOrder = player.m_6144_()
                ? order.stepAstern()
                : order.stepAhead();

        if (newOrder != order) {
            order = newOrder;
            markDirty();
            markForSync();
            notifyOutputsOrderChanged(level);

            // Maps ordinal 0..10 onto 0.8..1.2; the played pitch is 1.2 minus that, so FULL_ASTERN
            // gives 0.4 and FULL_AHEAD 0.0. The values are passed in the volume and pitch argument
            // order.
            float pitch = 0.8f + 0.4f * ((float) order.ordinal() / (SpeedTelegraphOrder.values().length - 1));
            level.m_5594_(null, pos, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.6f, 1.2f - pitch);
            // The message key is built from the order's serial name, for example
            // "tibam.telegraph.order.half_ahead".
            player.m_5661_(Component.m_237115_("tibam.telegraph.order." + order.m_7912_()), true);
        }

        // CONSUME is returned even when the lever is already at an end, so the click still counts
        // as used.
        return InteractionResult.CONSUME;
    }


    // ── NBT placement hook ────────────────────────────────────────────────────

    /**
     * Called after the block is placed from an ItemStack.
     * Resolves pending output UUIDs from item NBT directly via registry — no scanning.
     */
    public void onPlacedBy(Level level,
                           BlockPos pos, ItemStack fromStack) {
        if (!fromStack.m_41782_()) return;
        CompoundTag tag = fromStack.m_41783_();
        // Tag type 9 is a list; the list is then read as type 8, strings, so entries of other
        // types come back empty.
        if (!tag.m_128425_(ITEM_NBT_PENDING_OUTPUTS, 9)) return;

        var list = tag.m_128437_(ITEM_NBT_PENDING_OUTPUTS, 8);

        for (int i = 0; i < list.size(); i++) {
            UUID outputUUID;
            try {
                // A bad entry is logged and skipped, so one corrupt string does not block linking
                // the rest.
                outputUUID = UUID.fromString(list.m_128778_(i));
            } catch (IllegalArgumentException e) {
                tfcitembarrelsandmore.LOGGER.warn("[telegraph] Skipping malformed UUID: {}", list.m_128778_(i));
                continue;
            }

            // Look up anywhere in the registry — no spatial adjacency required.
            SpeedTelegraphOutputBlockEntity registryOutput = findOutputByUUID(outputUUID);
            if (registryOutput == null) {
                tfcitembarrelsandmore.LOGGER.warn("[telegraph] Output UUID {} not in registry at placement — skipped", outputUUID);
                continue;
            }

            // Resolve to live BE for linkInput.
            BlockPos outputPos = registryOutput.m_58899_();
            // Re-reads the block entity at the registered position; the registry can still hold an
            // object that is no longer the one in the level.
            if (!(level.m_7702_(outputPos) instanceof SpeedTelegraphOutputBlockEntity output)) {
                tfcitembarrelsandmore.LOGGER.warn("[telegraph] Output at {} no longer a valid BE — skipped", outputPos);
                continue;
            }

            // An output takes at most one input; outputs that are already linked are left
            // untouched.
            if (output.isLinked()) {
                tfcitembarrelsandmore.LOGGER.warn("[telegraph] Output {} already linked — skipped", outputUUID);
                continue;
            }

            // The output is linked first, then the UUID and position are recorded here, keeping
            // both lists the same length.
            output.linkInput(ownUUID, level);
            outputUUIDs.add(outputUUID);
            resolvedOutputPositions.add(output.m_58899_());
            tfcitembarrelsandmore.LOGGER.debug("[telegraph] Input {} linked to output {} at {}", ownUUID, outputUUID, output.m_58899_());

        }

        // Only saves and syncs when some link was made.
        if (!outputUUIDs.isEmpty()) {
            markDirty();
            markForSync();
        }

        // The pending UUIDs are removed from the stack whether or not any link succeeded.
        fromStack.m_41749_(ITEM_NBT_PENDING_OUTPUTS);
    }

    // ── Output link wiring ────────────────────────────────────────────────────

    /**
     * Called by an Output BE when the handle changes state on the Output Block.
     * Updates acknowledgedOrder so the red segment animates to the new position.
     */
    public void onOutputHandleChanged(SpeedTelegraphOrder newAcknowledged) {
        this.acknowledgedOrder = newAcknowledged;
        markDirty();
        markForSync();
    }

    /**
     * Called when this Input block entity is broken — notifies all linked outputs to unlink.
     */
    public void notifyOutputsOnBreak(Level level) {
        // Only outputs whose positions were resolved get unlinked; stored UUIDs that never
        // resolved are cleared without notice.
        for (BlockPos outputPos : resolvedOutputPositions) {
            if (level.m_7702_(outputPos) instanceof SpeedTelegraphOutputBlockEntity output) {
                output.unlinkInput(level);
            }
        }
        outputUUIDs.clear();
        resolvedOutputPositions.clear();
    }

    /**
     * Called when an Output BE is broken — removes it from the link list.
     */
    public void onOutputBroken(UUID brokenOutputUUID, BlockPos brokenOutputPos) {
        // Both removals match by value; a position that was never resolved is simply not found.
        outputUUIDs.remove(brokenOutputUUID);
        resolvedOutputPositions.remove(brokenOutputPos);
        markDirty();
        markForSync();
    }

    // ── Order broadcast ───────────────────────────────────────────────────────

    private void notifyOutputsOrderChanged(Level level) {
        // Goes by cached positions, so outputs not yet resolved miss this order until the next
        // change.
        for (BlockPos outputPos : resolvedOutputPositions) {
            if (level.m_7702_(outputPos) instanceof SpeedTelegraphOutputBlockEntity output) {
                output.onOrderChanged(order, level);
            }
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Old saves without OwnUUID get a fresh random UUID, and any outputs linked to the old
        // identity no longer match it.
        ownUUID   = tag.m_128441_("OwnUUID") ? UUID.fromString(tag.m_128461_("OwnUUID")) : UUID.randomUUID();
        // Registers again under the loaded UUID, on the server side only; a freshly placed input
        // registers in onLoadAdditional.
        if (f_58857_ == null || !f_58857_.f_46443_)
            INPUT_REGISTRY.put(ownUUID, new WeakReference<>(this));
        order     = SpeedTelegraphOrder.fromOrdinal(tag.m_128451_("Order"));
        // Saves without AcknowledgedOrder start with the handle order acknowledged, so the red
        // segment does not swing on load.
        acknowledgedOrder = SpeedTelegraphOrder.fromOrdinal(
                tag.m_128441_("AcknowledgedOrder") ? tag.m_128451_("AcknowledgedOrder") : tag.m_128451_("Order")
        );

        outputUUIDs.clear();
        // The position cache starts empty after load and is rebuilt on the server tick.
        resolvedOutputPositions.clear();
        if (tag.m_128425_("OutputUUIDs", 9)) {
            ListTag list = tag.m_128437_("OutputUUIDs", 8);
            for (int i = 0; i < list.size(); i++) {
                try { outputUUIDs.add(UUID.fromString(list.m_128778_(i))); }
                catch (IllegalArgumentException ignored) {}
            }
        }
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("OwnUUID", ownUUID.toString());
        tag.m_128405_("Order", order.ordinal());
        tag.m_128405_("AcknowledgedOrder", acknowledgedOrder.ordinal());

        ListTag list = new ListTag();
        for (UUID uuid : outputUUIDs) list.add(StringTag.m_129297_(uuid.toString()));
        tag.m_128365_("OutputUUIDs", list);
    }

    @Override
    @Nonnull
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The full saved data, links included, is sent to the client so acknowledgedOrder drives
        // the red animation there.
        m_183515_(tag);
        return tag;
    }
}
