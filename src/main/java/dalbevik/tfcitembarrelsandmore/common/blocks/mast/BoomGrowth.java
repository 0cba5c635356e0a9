package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.items.BoomItem;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Drives {@link BoomHost} growth: take a {@link BoomItem} matching the host's wood, consume it, and
 * place one more arm cell along the boom's face. Length is capped by {@link YardGrowth#maxArmLength}.
 */
public final class BoomGrowth {

    private BoomGrowth() {}

    /** Items consumed per arm cell. */
    public static final int ITEMS_PER_GROWTH = 1;

    /**
     * Right-click handler for booms.
     *
     * <ul>
     *   <li>No boom yet + holding BoomItem: any clicked side picks the arm's axis (Y rejected).
     *   <li>Boom existing + holding BoomItem: must match wood; clicked axis ignored — boom keeps its original axis.
     *   <li>Holding anything else: {@link InteractionResult#PASS} so vanilla / other mods can use the click.
     * </ul>
     */
    public static InteractionResult tryGrow(Level level, BlockPos hostPos, Player player, ItemStack held, BlockHitResult hit) {
        // Client reports success so the hand swings; all state changes happen on the server only.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (!(level.m_7702_(hostPos) instanceof BoomHost host)) return InteractionResult.PASS;
        if (!(held.m_41720_() instanceof BoomItem boomItem)) return InteractionResult.PASS;

        int totalHeight = mastTotalHeightAt(level, hostPos);
        // Height 0 means the host is neither a mast nor a filler tied to a loaded mast anchor, so
        // growth is not attempted.
        if (totalHeight <= 0) return InteractionResult.PASS;
        // No booms while raked.
        if (mastRakeStepsAt(level, hostPos) != 0) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.boom.mast_raked"), true);
            return InteractionResult.FAIL;
        }

        Direction face;
        if (host.hasBoom()) {
            // Lock-on-first-grow: only same-wood booms accepted, axis stays as originally chosen.
            if (boomItem.getWood() != host.getBoomWood()) return InteractionResult.PASS;
            face = host.getBoomFace();
        } else {
            // First grow on this anchor — pick axis from the click. Y axis is meaningless for a horizontal boom.
            Direction clicked = hit.m_82434_();
            // Top or bottom clicks on a new boom pass; the boom axis can only be horizontal.
            if (clicked.m_122434_() == Direction.Axis.Y) return InteractionResult.PASS;
            face = clicked;
        }

        // The new cell sits at distance newLength from the host, so cells occupy 1..length along
        // the face.
        int newLength = host.getBoomLength() + 1;
        // The cap depends on the whole mast height, e.g. if maxArmLength(h) is 3, the fourth grow
        // fails with a message.
        if (newLength > YardGrowth.maxArmLength(totalHeight)) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.boom.max_length"), true);
            return InteractionResult.FAIL;
        }

        Item item = held.m_41720_();
        // Creative players skip the count check and, below, the consumption.
        if (!player.m_150110_().f_35937_ && !hasEnough(player, item, ITEMS_PER_GROWTH)) {
            player.m_5661_(Component.m_237110_(
                "tfc_item_barrels_and_more.boom.not_enough_items", ITEMS_PER_GROWTH
            ), true);
            return InteractionResult.FAIL;
        }

        // Reject if a block is in the way.
        BlockPos armPos = hostPos.m_5484_(face, newLength);
        // Checked before consuming, so an obstructed click costs nothing.
        if (!level.m_8055_(armPos).m_60795_()) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.boom.obstructed"), true);
            return InteractionResult.FAIL;
        }

        // Items are taken only after every check has passed, so a failure never leaves the player
        // short.
        if (!player.m_150110_().f_35937_) consume(player, item, ITEMS_PER_GROWTH);

        if (!host.hasBoom()) {
            // Face and wood are recorded only on the first grow; later grows reuse them.
            host.initBoom(face, 0, boomItem.getWood());
        }
        // Length is set before placing so a filler created by the next call finds a host already
        // at its length.
        host.setBoomLength(newLength);
        placeArmBlock(level, hostPos, face, newLength);
        return InteractionResult.SUCCESS;
    }

    /**
     * Turns the boom's yaw by one step: {@link RigSlot#BOOM_END} turns one way, {@link RigSlot#BOOM_END_PORT}
     * the other. Yaw is limited to ±4 steps.
     */
    public static InteractionResult tryRotate(BoomHost host, RigSlot slot, Player player) {
        if (!host.hasBoom()) return InteractionResult.PASS;
        if (slot != RigSlot.BOOM_END && slot != RigSlot.BOOM_END_PORT) {
            // Callers must route only boom-end slots here; any other slot is a programming error
            // rather than a player action.
            throw new IllegalArgumentException("tryRotate() only makes sense for BOOM_END/BOOM_END_PORT, got " + slot);
        }

        int sign = slot == RigSlot.BOOM_END ? 1 : -1;
        int newSteps = host.getBoomYawSteps() + sign;
        // Bounds are checked on the new value, so from ±4 only a step back toward zero succeeds.
        if (newSteps > 4 || newSteps < -4) {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.boom.max_angle"), true);
            return InteractionResult.FAIL;
        }
        host.setBoomYawSteps(newSteps);
        return InteractionResult.SUCCESS;
    }

    private static void placeArmBlock(Level level, BlockPos hostPos, Direction face, int distance) {
        BlockPos armPos = hostPos.m_5484_(face, distance);
        // Flag 3 both notifies neighbours and sends the change to clients.
        level.m_7731_(armPos, TIBAMBlocks.BOOM_FILLER.get().m_49966_(), 3);
        if (level.m_7702_(armPos) instanceof BoomFillerBlockEntity filler) {
            // The filler stores its own face and distance, which the tip check and shape code read
            // later.
            filler.init(face, distance);
        }
    }

    private static int mastTotalHeightAt(Level level, BlockPos hostPos) {
        // A host may be the mast anchor itself or one of its fillers; fillers defer to the
        // anchor's height.
        if (level.m_7702_(hostPos) instanceof MastBlockEntity mastBE) return mastBE.getTotalHeight();
        if (level.m_7702_(hostPos) instanceof MastFillerBlockEntity fillerBE
            && level.m_7702_(fillerBE.anchorPos()) instanceof MastBlockEntity anchorBE) {
            return anchorBE.getTotalHeight();
        }
        // Zero means "no mast"; tryGrow treats it as pass.
        return 0;
    }

    /**
     * Mirrors mastTotalHeightAt; an unresolved host reads as unraked.
     */
    private static int mastRakeStepsAt(Level level, BlockPos hostPos) {
        if (level.m_7702_(hostPos) instanceof MastBlockEntity mastBE) return mastBE.getRakeSteps();
        if (level.m_7702_(hostPos) instanceof MastFillerBlockEntity fillerBE
            && level.m_7702_(fillerBE.anchorPos()) instanceof MastBlockEntity anchorBE) {
            return anchorBE.getRakeSteps();
        }
        return 0;
    }

    /**
     * Break the boom's filler cells without drops, after clearing the rig links on both boom ends.
     */
    public static void breakBoomIfAny(Level level, BlockPos hostPos, BoomHost host) {
        // Does nothing without a boom; the host's boom state is left as is, so callers clear it
        // separately.
        if (!host.hasBoom()) return;
        // Clear links before the filler blocks are removed.
        if (host instanceof RigLinkable rigHost) {
            RigLinking.clearLinks(rigHost, RigSlot.BOOM_END);
            RigLinking.clearLinks(rigHost, RigSlot.BOOM_END_PORT);
        }
        Direction face = host.getBoomFace();
        int length = host.getBoomLength();
        for (int d = 1; d <= length; d++) {
            // Removal without drops; the wood comes back only through detachBoom's own drop.
            level.m_7471_(hostPos.m_5484_(face, d), false);
        }
    }

    /**
     * Detach the boom. Destroys the boom-filler cells, resets the host's boom state, and drops
     * {@code ITEMS_PER_GROWTH × boomLength} items of the matching wood's {@link BoomItem} so the player gets
     * back the wood they invested. Creative mode skips the drops (still clears state).
     */
    public static void detachBoom(Level level, BlockPos hostPos, BoomHost host, Player player) {
        if (!host.hasBoom()) return;
        // Length and wood are read before breaking and clearing, since clearBoom resets them.
        int length = host.getBoomLength();
        TIBAMBlocks.Wood wood = host.getBoomWood();

        breakBoomIfAny(level, hostPos, host);
        host.clearBoom();

        if (!player.m_150110_().f_35937_) {
            Item item = TIBAMItems.BOOMS.get(wood).get();
            // Drop in stacks no larger than the item's max stack size.
            int totalItems = length * ITEMS_PER_GROWTH;
            int maxStack = item.m_7968_().m_41741_();
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, hostPos,
                hostPos.m_123341_() + 0.5, hostPos.m_123342_() + 0.5, hostPos.m_123343_() + 0.5);
            // Splits the total into stacks, e.g. 70 items with a max stack of 64 gives 64 then 6.
            for (int remaining = totalItems; remaining > 0; ) {
                int chunk = Math.min(remaining, maxStack);
                ItemEntity entity = new ItemEntity(
                    level,
                    dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                    new ItemStack(item, chunk)
                );
                // Applies the item entity's default pickup delay before it is spawned.
                entity.m_32060_();
                level.m_7967_(entity);
                remaining -= chunk;
            }
        }
    }

    /**
     * Trims every boom on the mast column above {@code anchorPos} whose length exceeds
     * {@link YardGrowth#maxArmLength} for {@code newTotalHeight}.
     */
    public static void trimOversizedBooms(Level level, BlockPos anchorPos, int newTotalHeight) {
        int cap = YardGrowth.maxArmLength(newTotalHeight);
        // Walks every cell from the anchor up to newTotalHeight; booms above the new height are
        // not visited.
        for (int offset = 0; offset < newTotalHeight; offset++) {
            BlockPos cellPos = anchorPos.m_6630_(offset);
            if (level.m_7702_(cellPos) instanceof BoomHost host
                && host.hasBoom()
                && host.getBoomLength() > cap) {
                trimBoomTo(level, cellPos, host, cap);
            }
        }
    }

    /** Drop the boom's filler blocks beyond {@code newLength} and update the host's recorded length. */
    private static void trimBoomTo(Level level, BlockPos hostPos, BoomHost host, int newLength) {
        Direction face = host.getBoomFace();
        int oldLength = host.getBoomLength();
        // Removes cells from newLength + 1 through oldLength; cells 1..newLength stay.
        for (int d = newLength + 1; d <= oldLength; d++) {
            // No drops for trimmed cells.
            level.m_7471_(hostPos.m_5484_(face, d), false);
        }
        // A cap of zero or less removes the boom entirely instead of storing a zero length.
        if (newLength <= 0) {
            host.clearBoom();
        } else {
            host.setBoomLength(newLength);
        }
    }

    // ---------- inventory ----------

    private static boolean hasEnough(Player player, Item item, int needed) {
        int found = 0;
        // Counts the main inventory and then the offhand; armour slots are not searched.
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() == item) found += s.m_41613_();
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (s.m_41720_() == item) found += s.m_41613_();
        }
        return found >= needed;
    }

    private static void consume(Player player, Item item, int count) {
        int remaining = count;
        // Drains main inventory first and passes only what is still owed to the offhand.
        remaining = drain(player.m_150109_().f_35974_, item, remaining);
        drain(player.m_150109_().f_35976_, item, remaining);
    }

    private static int drain(List<ItemStack> list, Item item, int remaining) {
        // Stops as soon as the count is met; emptied stacks are left to the inventory to treat as
        // empty.
        for (int i = 0; i < list.size() && remaining > 0; i++) {
            ItemStack s = list.get(i);
            if (s.m_41720_() != item) continue;
            int take = Math.min(remaining, s.m_41613_());
            s.m_41774_(take);
            remaining -= take;
        }
        return remaining;
    }
}
