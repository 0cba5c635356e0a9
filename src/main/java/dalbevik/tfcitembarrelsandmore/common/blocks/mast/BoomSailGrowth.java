package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.List;
import java.util.Set;

import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastRakeable;

/**
 * Growth and capacity rules for a boom sail, the cloth between a boom and
 * the next boom above it on the same face of the mast (or the top of the
 * mast when there is none).
 *
 * <p>Shape: rows of cells whose width runs linearly from the lower boom's
 * length (at {@code y = 0}) to the upper boom's length (at {@code y = h}).
 * Only rows {@code 0 .. h - 1} hold cloth.
 *
 * <p>Placement is row-sequential: bottom up, left to right within each row,
 * one wool cloth per cell.
 */
public final class BoomSailGrowth {

    /** Cloth units consumed per boom sail cell added. */
    public static final int ITEMS_PER_GROWTH = 1;

    private static final long NO_CELL = Long.MIN_VALUE;

    private BoomSailGrowth() {}

    /**
     * Called when a player right-clicks with wool cloth on a boom. Tries
     * to add one boom sail cell.
     */
    public static InteractionResult tryGrow(Level level, BlockPos hostPos, Player player, ItemStack held) {
        // The client reports success without changing anything; the cell set and the inventory
        // change only on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (held.m_41720_() != TFCItems.WOOL_CLOTH.get()) return InteractionResult.PASS;
        BlockEntity be = level.m_7702_(hostPos);
        if (!(be instanceof BoomHost boomHost) || !boomHost.hasBoom()) return InteractionResult.PASS;
        // Only hosts that can store boom sail cells accept cloth.
        if (!(be instanceof BoomSailHost sailHost)) return InteractionResult.PASS;

        // Bounds are checked before the cloth count, so a sail with no partner or with every cell
        // filled gives its own message and costs nothing.
        int[] bounds = maxBoomSailBounds(level, hostPos);
        if (bounds == null) {
            player.m_5661_(
                Component.m_237115_("tfc_item_barrels_and_more.sail.no_partner"), true);
            return InteractionResult.FAIL;
        }
        // The first empty cell in row order is the one chosen, so cells removed from lower rows
        // are refilled before the sail grows upward.
        long cell = findNextEmptyCell(sailHost, bounds[0], bounds[1], bounds[2]);
        if (cell == NO_CELL) {
            player.m_5661_(
                Component.m_237115_("tfc_item_barrels_and_more.sail.full"), true);
            return InteractionResult.FAIL;
        }
        Item item = held.m_41720_();
        // Creative players skip both the count and the consumption; everyone else must hold
        // ITEMS_PER_GROWTH across the main inventory and offhand.
        if (!player.m_150110_().f_35937_ && !hasEnough(player, item, ITEMS_PER_GROWTH)) {
            player.m_5661_(
                Component.m_237110_("tfc_item_barrels_and_more.sail.not_enough_items",
                    ITEMS_PER_GROWTH), true);
            return InteractionResult.FAIL;
        }
        if (!player.m_150110_().f_35937_) {
            consume(player, item, ITEMS_PER_GROWTH);
        }
        // The cell is added only after the cloth has been taken, so a failed count never leaves an
        // unpaid cell.
        sailHost.addBoomSailCell(cell);
        return InteractionResult.SUCCESS;
    }

    // ================================================================
    // Capacity math
    // ================================================================

    /**
     * Max boom sail cell bounds for this boom host, or {@code null} if the
     * sail can't exist (no boom here, no mast below, a boom above on another
     * face, or no room above).
     * Array layout: {@code [boomLength (bottom row width), upper boom length
     * (0 without an upper boom), h (rows between the two booms)]}.
     */
    public static int[] maxBoomSailBounds(Level level, BlockPos hostPos) {
        BlockEntity be = level.m_7702_(hostPos);
        if (!(be instanceof BoomHost boomHost) || !boomHost.hasBoom()) return null;
        if (!(be instanceof MastRakeable own)) return null;
        int bottomWidth = boomHost.getBoomLength();
        // A zero or negative boom length means the sail has no bottom row, so it cannot exist.
        if (bottomWidth <= 0) return null;

        BlockPos anchorPos = anchorPosOf(level, hostPos);
        if (anchorPos == null) return null;
        int totalHeight = totalHeightOf(level, anchorPos);
        // A total height of zero means the anchor has no MastBlockEntity.
        if (totalHeight <= 0) return null;

        int ownOffset = own.getOffsetAboveAnchor();

        // Walk upward to find the nearest BoomHost above us on the same
        // face. Boom sails span from here to there.
        for (int off = ownOffset + 1; off <= totalHeight - 1; off++) {
            BlockPos p = anchorPos.m_6630_(off);
            BlockEntity a = level.m_7702_(p);
            if (!(a instanceof BoomHost above) || !above.hasBoom()) continue;
            if (above.getBoomFace() != boomHost.getBoomFace()) return null;
            // Example: own boom at offset 2 and upper boom at offset 5 gives h = 3 rows, namely y
            // = 0, 1, 2.
            int h = off - ownOffset;
            if (h <= 0) return null;
            // The upper boom's length is the sail's top width.
            int topRowWidth = above.getBoomLength();
            return new int[]{bottomWidth, topRowWidth, h};
        }
        // No upper boom; the sail tapers all the way to the top of the mast.
        int h = (totalHeight - 1) - ownOffset;
        if (h <= 0) return null;
        return new int[]{bottomWidth, 0, h};
    }

    /**
     * Row width at height {@code y}, interpolating linearly between
     * {@code bottomWidth} at {@code y=0} and {@code topWidth} at {@code y=h}.
     */
    public static int rowWidth(int bottomWidth, int topWidth, int h, int y) {
        // Example: bottom 4, top 0, h 4 gives widths 4, 3, 2, 1 for y = 0..3. Math.round rounds
        // halves up, so bottom 3, top 0, h 2 gives 3 and then 2 (from 1.5). h must be nonzero, as
        // maxBoomSailBounds guarantees.
        return (int) Math.round(bottomWidth - (bottomWidth - topWidth) * ((double) y / h));
    }

    /** Discrete area ~= (bottomWidth + topWidth) * h / 2. */
    public static int requiredCloth(int bottomWidth, int topWidth, int h) {
        // Example: bottom 4, top 0, h 4 gives 8. The result is at least 1 even when both widths
        // are zero.
        return Math.max(1, (int) Math.round(h * (bottomWidth + topWidth) / 2.0));
    }

    // ================================================================
    // Cell lookup
    // ================================================================

    private static long findNextEmptyCell(BoomSailHost sailHost, int bottomWidth, int topWidth, int h) {
        Set<Long> filled = sailHost.getBoomSailCells();
        for (int y = 0; y < h; y++) {
            int width = rowWidth(bottomWidth, topWidth, h, y);
            // Columns are 1-based within each row, so a row of width w uses x = 1 .. w.
            for (int x = 1; x <= width; x++) {
                // Cell keys use SailGrowth's packing, so they must match what the host stores in
                // getBoomSailCells.
                long key = SailGrowth.packCell(x, y);
                if (!filled.contains(key)) return key;
            }
        }
        return NO_CELL;
    }

    // ================================================================
    // Helpers
    // ================================================================

    public static BoomHost findBoomAbove(Level level, BlockPos hostPos) {
        BlockEntity be = level.m_7702_(hostPos);
        if (!(be instanceof BoomHost boomHost) || !boomHost.hasBoom()) return null;
        if (!(be instanceof MastRakeable own)) return null;
        BlockPos anchorPos = anchorPosOf(level, hostPos);
        if (anchorPos == null) return null;
        int totalHeight = totalHeightOf(level, anchorPos);
        int ownOffset = own.getOffsetAboveAnchor();
        for (int off = ownOffset + 1; off <= totalHeight - 1; off++) {
            BlockPos p = anchorPos.m_6630_(off);
            BlockEntity a = level.m_7702_(p);
            if (a instanceof BoomHost above && above.hasBoom()) return above.getBoomFace() == boomHost.getBoomFace() ? above : null;
        }
        return null;
    }

    private static BlockPos anchorPosOf(Level level, BlockPos hostPos) {
        BlockEntity be = level.m_7702_(hostPos);
        // A host that is itself a MastBlockEntity is the anchor; a filler segment points to its
        // anchor; anything else has none.
        if (be instanceof MastBlockEntity) return hostPos;
        if (be instanceof MastFillerBlockEntity fillerBE) return fillerBE.anchorPos();
        return null;
    }

    private static int totalHeightOf(Level level, BlockPos anchorPos) {
        BlockEntity be = level.m_7702_(anchorPos);
        if (be instanceof MastBlockEntity anchor) return anchor.getTotalHeight();
        return 0;
    }

    private static boolean hasEnough(Player player, Item item, int amount) {
        int total = 0;
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_41720_() == item) total += s.m_41613_();
        for (ItemStack s : player.m_150109_().f_35976_) if (s.m_41720_() == item) total += s.m_41613_();
        return total >= amount;
    }

    private static void consume(Player player, Item item, int amount) {
        int remaining = amount;
        remaining = drain(player.m_150109_().f_35974_, item, remaining);
        // The main inventory is drained first and the offhand takes whatever remains. Any amount
        // still left over after both is dropped, which hasEnough prevents.
        drain(player.m_150109_().f_35976_, item, remaining);
    }

    private static int drain(List<ItemStack> list, Item item, int remaining) {
        // Stacks are emptied in slot order until the amount is met, and the shortfall still left
        // is returned.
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
