/*
 * Holds the state of one telegraph input: the order a player sets by clicking, the order its
 * outputs acknowledged, the UUIDs of linked outputs and a client-side dial angle. Inputs and
 * outputs find each other through two static maps from UUID to weak reference; this class
 * registers inputs on server-side load and drops dead entries when a lookup finds the referent
 * collected. Links are made once at placement from UUIDs stored in the item's NBT. After that,
 * order changes are pushed to outputs by cached position, acknowledged orders come back through
 * onTFCOutputHandleChanged, and breaks on either side drop the link. Only the UUID list is saved,
 * and positions are rebuilt from it.
 */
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

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMSounds;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

public class TFCSpeedTelegraphInputBlockEntity extends TFCBlockEntity {

    private static final Component  NAME            = Component.m_237115_("block.tfc_item_barrels_and_more.tfc_speed_telegraph_input");
    private static final float      RED_TICK_SPEED  = 0.12f; // red dial lerp speed per client tick
    private static final float      STEP_DEG        = 22f; // degrees per telegraph order step

    // ── Static UUID registry ──────────────────────────────────────────────────
    static final Map<UUID, WeakReference<TFCSpeedTelegraphInputBlockEntity>> TFC_INPUT_REGISTRY =
            new ConcurrentHashMap<>();
    /**
     * The maps are static, so they are shared by every level the process holds. The weak
     * references let unloaded block entities be collected, and ConcurrentHashMap allows access
     * from more than one thread.
     */
    static final Map<UUID, WeakReference<TFCSpeedTelegraphOutputBlockEntity>> TFC_OUTPUT_REGISTRY =
            new ConcurrentHashMap<>();

    /** NBT key for pending output UUIDs to apply on placement */
    static final String ITEM_NBT_PENDING_TFC_OUTPUTS = "PendingTFCTelegraphOutputUUIDs";

    @Nullable
    public static TFCSpeedTelegraphInputBlockEntity findTFCInputByUUID(UUID uuid) {
        WeakReference<TFCSpeedTelegraphInputBlockEntity> ref = TFC_INPUT_REGISTRY.get(uuid);
        if (ref == null) return null;
        TFCSpeedTelegraphInputBlockEntity be = ref.get();
        // A cleared reference means the block entity was collected, so its stale entry is removed.
        // A live reference can still point to a block entity no longer in the level, which is why
        // onPlacedBy re-checks the level at the returned position.
        if (be == null) { TFC_INPUT_REGISTRY.remove(uuid); return null; }
        return be;
    }

    @Nullable
    public static TFCSpeedTelegraphOutputBlockEntity findTFCOutputByUUID(UUID uuid) {
        WeakReference<TFCSpeedTelegraphOutputBlockEntity> ref = TFC_OUTPUT_REGISTRY.get(uuid);
        if (ref == null) return null;
        TFCSpeedTelegraphOutputBlockEntity be = ref.get();
        // Same lookup and cleanup as findTFCInputByUUID, over the output map.
        if (be == null) { TFC_OUTPUT_REGISTRY.remove(uuid); return null; }
        return be;
    }

    // ── BE state ─────────────────────────────────────────────────────────────

    // Full input identity — stored in NBT
    private UUID ownUUID = UUID.randomUUID();

    // Current order (what the player set)
    private SpeedTelegraphOrder order = SpeedTelegraphOrder.STOP;

    // Red dial physical angle (lerps toward acknowledged order on client)
    private float redAngle = 0f;
    /**
     * Holds the angle from the previous tick; both angles are exposed through getters so a caller
     * can blend between ticks.
     */
    private float redAnglePrev = 0f;

    // Red dial acknowledged order — set when outputs report back (client animates red toward this)
    private SpeedTelegraphOrder acknowledgedOrder = SpeedTelegraphOrder.STOP;

    // Linked outputs — source of truth is NBT, resolvedOutputPositions is a cache
    private final List<UUID> outputUUIDs = new ArrayList<>();
    /**
     * Its size equals outputUUIDs' size only once every output has resolved;
     * resolveTFCOutputPositions uses that equality as its up-to-date test.
     */
    private final List<BlockPos> resolvedOutputPositions = new ArrayList<>();

    public TFCSpeedTelegraphInputBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_INPUT.get(), pos, state);
    }

    // A freshly placed input is never loaded from NBT, so it registers here too, or no output could find it.
    @Override
    protected void onLoadAdditional() {
        // Unlike loadAdditional, this needs a level, so it never registers while f_58857_ is still
        // null.
        if (f_58857_ != null && !f_58857_.f_46443_)
            TFC_INPUT_REGISTRY.put(ownUUID, new WeakReference<>(this));
    }

    // ── Ticking ───────────────────────────────────────────────────────────────

    /** Server: lazy resolve output positions countdown. */
    private int lazyResolveCounter = 0;

    public static void serverTick(Level level, BlockPos pos, BlockState state, TFCSpeedTelegraphInputBlockEntity be) {
        // Lazy resolve every 20 ticks
        if (++be.lazyResolveCounter >= 20) {
            // With the counter starting at 0, the first resolve happens on the 20th server tick
            // and then every 20 ticks; the resolve returns at once when the cache size already
            // matches.
            be.lazyResolveCounter = 0;
            be.resolveTFCOutputPositions();
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TFCSpeedTelegraphInputBlockEntity be) {
        be.redAnglePrev = be.redAngle;
        float targetAngle = SpeedTelegraphInputRenderer.orderToAngle(be.acknowledgedOrder);
        float gap = targetAngle - be.redAngle;
        // Each tick closes 12% of the remaining gap. Heading from 0 toward 44, the angle goes to
        // 5.28, then 9.93, and so on. Once the gap is 0.05 degrees or less, it snaps to the target
        // and stops moving.
        if (Math.abs(gap) > 0.05f) {
            float prevAngle = be.redAngle;
            be.redAngle += gap * RED_TICK_SPEED;
            // Play click only when crossing a step boundary
            float minDeg = -110f;
            // Steps are 22-degree bands counted from -110, with rounding: -100 gives
            // round(10/22)=0 and -98 gives round(12/22)=1, so moving from -100 to -98 plays the
            // bell. Crossing several bands in one tick still plays it once.
            int prevStep = Math.round((prevAngle - minDeg) / STEP_DEG);
            int currStep = Math.round((be.redAngle - minDeg) / STEP_DEG);
            if (prevStep != currStep) {
                level.m_7785_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        TIBAMSounds.TELEGRAPH_BELL.get(),
                        net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f, false);
            }
        } else {
            be.redAngle = targetAngle;
        }
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public UUID getOwnUUID() { return ownUUID; }
    public SpeedTelegraphOrder getOrder() { return order; }
    /**
     * Counts saved UUIDs, not resolved positions, so it stays true while outputs are still
     * unresolved.
     */
    public boolean isLinked() { return !outputUUIDs.isEmpty(); }
    public float getRedAnglePrev() { return redAnglePrev; }
    public float getRedAngle() { return redAngle; }

    // ── Output position resolution (lazy) ────────────────────────────────────

    void resolveTFCOutputPositions() {
        // Rebuilds only while some UUID is unresolved. Outputs missing from the registry are
        // skipped, which keeps the sizes unequal, so the next lazy pass tries again.
        if (outputUUIDs.size() == resolvedOutputPositions.size()) return;
        resolvedOutputPositions.clear();
        for (UUID uuid : outputUUIDs) {
            TFCSpeedTelegraphOutputBlockEntity output = findTFCOutputByUUID(uuid);
            if (output != null) resolvedOutputPositions.add(output.m_58899_());
        }
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand,
                                              BlockHitResult hit) {
        // The client returns SUCCESS without changing anything; the order is changed on the server
        // and reaches clients through markForSync.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Sneak-click steps astern, plain click steps ahead
        SpeedTelegraphOrder newOrder = player.m_6144_() ? order.stepAstern() : order.stepAhead();
        // If the step returns the current order, nothing is saved, synced, sent to outputs or
        // sounded.
        if (newOrder != order) {
            order = newOrder;
            markDirty();
            markForSync();
            notifyOutputsOrderChanged(level);
            // Bell pitch depends on the order's position in the order list
            float pitch = 0.8f + (order.ordinal() / (float)(SpeedTelegraphOrder.values().length - 1)) * 0.4f;
            // pitch runs from 0.8 at ordinal 0 to 1.2 at the last ordinal, and the sound plays at
            // 1.2 - pitch. With 5 orders, for example, ordinal 2 gives pitch 1.0 and a played
            // value of 0.2, so later orders sound lower.
            level.m_5594_(null, pos,
                SoundEvents.f_12490_.m_203334_(),
                SoundSource.BLOCKS, 0.6f, 1.2f - pitch);
            // The message key appends order.m_7912_() to tibam.telegraph.order., so each order
            // needs a matching language entry.
            player.m_5661_(Component.m_237115_("tibam.telegraph.order." + order.m_7912_()), true);
        }
        return InteractionResult.m_19078_(false);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    public void onPlacedBy(Level level, BlockPos pos, ItemStack fromStack) {
        // Stacks with no tag, or whose tag lacks a list (type 9) of string entries (type 8) under
        // the pending key, place as unlinked inputs.
        if (!fromStack.m_41782_()) return;
        CompoundTag tag = fromStack.m_41783_();
        if (!tag.m_128425_(ITEM_NBT_PENDING_TFC_OUTPUTS, 9)) return;

        net.minecraft.nbt.ListTag list = tag.m_128437_(ITEM_NBT_PENDING_TFC_OUTPUTS, 8);

        for (int i = 0; i < list.size(); i++) {
            UUID outputUUID;
            try {
                outputUUID = UUID.fromString(list.m_128778_(i));
            } catch (IllegalArgumentException e) {
                tfcitembarrelsandmore.LOGGER.warn("[tfc-telegraph] Skipping malformed UUID: {}", list.m_128778_(i));
                continue;
            }

            // Verify output is in registry before proceeding
            TFCSpeedTelegraphOutputBlockEntity registryOutput = findTFCOutputByUUID(outputUUID);
            // Unresolvable outputs are skipped for good: their UUID is not kept, and the pending
            // key is removed below.
            if (registryOutput == null) {
                tfcitembarrelsandmore.LOGGER.warn(
                        "[tfc-telegraph] Output UUID {} not in registry at placement — skipped", outputUUID);
                continue;
            }

            BlockPos outputPos = registryOutput.m_58899_();
            // Re-checks the level at the registry's position, because a weak reference can outlive
            // the block being there.
            if (level.m_7702_(outputPos) instanceof TFCSpeedTelegraphOutputBlockEntity output) {
                // An output takes only one input; an output that is already linked keeps its
                // existing link.
                if (output.isLinked()) {
                    tfcitembarrelsandmore.LOGGER.warn(
                            "[tfc-telegraph] Output {} already linked — skipped", outputUUID);
                    continue;
                }
                // Both sides record the link: the output gets this input's UUID, and this input
                // adds the output's UUID and position together, so the two lists stay equal in
                // size.
                output.linkInput(ownUUID, level);
                outputUUIDs.add(outputUUID);
                resolvedOutputPositions.add(output.m_58899_());
                tfcitembarrelsandmore.LOGGER.debug(
                        "[tfc-telegraph] Input {} linked to output {} at {}", ownUUID, outputUUID, output.m_58899_());
            } else {
                tfcitembarrelsandmore.LOGGER.warn(
                        "[tfc-telegraph] Output at {} no longer a valid BE — skipped", outputPos);
            }
        }

        // Saves and syncs only when the input has links; the pending key is then removed from the
        // stack whether or not anything linked.
        if (!outputUUIDs.isEmpty()) {
            markDirty();
            markForSync();
        }

        // Clear the pending field from the stack
        fromStack.m_41749_(ITEM_NBT_PENDING_TFC_OUTPUTS);
    }

    // ── Output callbacks ──────────────────────────────────────────────────────

    /**
     * Sets the acknowledged order that the red dial animates toward.
     */
    public void onTFCOutputHandleChanged(SpeedTelegraphOrder newAcknowledged) {
        // clientTick reads acknowledgedOrder to pick the dial's target angle, and markForSync
        // carries the new value to clients.
        acknowledgedOrder = newAcknowledged;
        markDirty();
        markForSync();
    }

    public void notifyOutputsOnBreak(Level level) {
        // Each cached position that still holds an output block entity gets unlinked; afterwards
        // both lists are cleared.
        for (BlockPos outputPos : resolvedOutputPositions) {
            if (level.m_7702_(outputPos) instanceof TFCSpeedTelegraphOutputBlockEntity output) {
                output.unlinkInput(level);
            }
        }
        outputUUIDs.clear();
        resolvedOutputPositions.clear();
    }

    public void onTFCOutputBroken(UUID brokenOutputUUID, BlockPos brokenOutputPos) {
        // Removes by value using equals; a position that was never resolved is simply not found.
        outputUUIDs.remove(brokenOutputUUID);
        resolvedOutputPositions.remove(brokenOutputPos);
        markDirty();
        markForSync();
    }

    private void notifyOutputsOrderChanged(Level level) {
        // Iterates the position cache, not the UUID list, so it reaches the outputs resolved so
        // far; each position is re-checked for an output block entity before onOrderChanged.
        for (BlockPos outputPos : resolvedOutputPositions) {
            if (level.m_7702_(outputPos) instanceof TFCSpeedTelegraphOutputBlockEntity output) {
                output.onOrderChanged(order, level);
            }
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // A tag without OwnUUID gets a fresh random UUID, so links that outputs hold under any
        // earlier UUID no longer find this input.
        ownUUID = tag.m_128441_("OwnUUID") ? UUID.fromString(tag.m_128461_("OwnUUID")) : UUID.randomUUID();
        // Registers on every server-side load so outputs can find this input by UUID after a chunk reload.
        if (f_58857_ == null || !f_58857_.f_46443_)
            TFC_INPUT_REGISTRY.put(ownUUID, new WeakReference<>(this));
        // AcknowledgedOrder falls back to Order when the tag lacks it, so the dial starts at the
        // set order.
        order = SpeedTelegraphOrder.fromOrdinal(tag.m_128451_("Order"));
        acknowledgedOrder = SpeedTelegraphOrder.fromOrdinal(
                tag.m_128441_("AcknowledgedOrder") ? tag.m_128451_("AcknowledgedOrder") : tag.m_128451_("Order"));
        // outputUUIDs is source of truth on load; positions resolved lazily
        outputUUIDs.clear();
        resolvedOutputPositions.clear();
        // Positions are cleared, not loaded, and serverTick's next resolve rebuilds them;
        // malformed UUID strings are dropped silently.
        if (tag.m_128425_("OutputUUIDs", 9)) {
            net.minecraft.nbt.ListTag list = tag.m_128437_("OutputUUIDs", 8);
            for (int i = 0; i < list.size(); i++)
                try { outputUUIDs.add(UUID.fromString(list.m_128778_(i))); }
                catch (IllegalArgumentException ignored) {}
        }
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Writes the same keys and tag types that loadAdditional reads, with UUIDs stored as
        // strings.
        tag.m_128359_("OwnUUID", ownUUID.toString());
        tag.m_128405_("Order", order.ordinal());
        tag.m_128405_("AcknowledgedOrder", acknowledgedOrder.ordinal());
        // Save outputUUIDs as the source of truth; resolvedOutputPositions is transient cache
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (UUID uuid : outputUUIDs) list.add(net.minecraft.nbt.StringTag.m_129297_(uuid.toString()));
        tag.m_128365_("OutputUUIDs", list);
    }

    @Override
    @Nonnull
    public CompoundTag m_5995_() {
        // Adds the full save data through m_183515_ to the parent's tag, so a reader of this tag
        // gets the order, the acknowledged order and the UUID list.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }
}
