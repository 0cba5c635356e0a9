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

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastRakeable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.SquareSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;

/**
 * Server-side square-sail growth: using wool cloth on a yard-carrying mast cell fills in the next
 * empty cell of the largest rectangle that fits between this yard and the nearest yard below it --
 * row by row from the yard down, centre-out within each row, alternating sides. Cloth needed for a
 * full sail is {@code max(1, 2 * halfWidth * height)}. Only non-creative players pay.
 */
public final class SailGrowth {

    /** Items consumed per growth click. */
    public static final int ITEMS_PER_GROWTH = 1;

    /** Returned when no empty cell is left. */
    private static final long NO_CELL = Long.MIN_VALUE;

    private SailGrowth() {}

    // ===== Entry point =====

    /**
     * Advances the targeted mast's square sail by one cell, if the player holds wool cloth.
     * Returns the handled result, or {@code PASS} to fall through (holding something else, the
     * mast carries no usable yard or square sail, or the available size is zero).
     */
    public static InteractionResult tryGrow(Level level, BlockPos hostPos, Player player, ItemStack held) {
        // Only the server mutates sail state; the client reports SUCCESS so the hand swing plays
        // without double-applying growth.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (held.m_41720_() != TFCItems.WOOL_CLOTH.get()) return InteractionResult.PASS;
        if (!(level.m_7702_(hostPos) instanceof YardHost yardHost) || !yardHost.hasYard()) {
            return InteractionResult.PASS;
        }
        if (!(yardHost instanceof SquareSailHost sailHost)) return InteractionResult.PASS;

        int maxHalfWidth;
        int maxHeight;
        // The partner is looked up before the rakeable check so a missing lower yard gives the
        // player a message instead of a silent PASS.
        YardHost partner = findPartnerBelow(level, hostPos);
        if (partner == null) {
            player.m_5661_(
                    Component.m_237115_("tfc_item_barrels_and_more.sail.no_partner"), true);
            return InteractionResult.FAIL;
        }
        if (!(yardHost instanceof MastRakeable hostOffs) || !(partner instanceof MastRakeable)) {
            return InteractionResult.PASS;
        }
        maxHalfWidth = Math.min(yardHost.getYardArmLength(), partner.getYardArmLength());
        // Height is the gap in mast offsets between the two yards, e.g. host at offset 7 and
        // partner at 3 give 4 rows.
        maxHeight = hostOffs.getOffsetAboveAnchor() - ((MastRakeable) partner).getOffsetAboveAnchor();
        if (maxHalfWidth <= 0 || maxHeight <= 0) return InteractionResult.PASS;

        // The cell is found before any cloth is taken, so a full sail never costs an item.
        long next = findNextEmptyCell(sailHost, maxHalfWidth, maxHeight);
        if (next == NO_CELL) {
            player.m_5661_(
                    Component.m_237115_("tfc_item_barrels_and_more.sail.full"), true);
            return InteractionResult.FAIL;
        }

        Item item = held.m_41720_();
        // Creative players skip both the count check and the deduction.
        if (!player.m_150110_().f_35937_) {
            if (!hasEnough(player, item, ITEMS_PER_GROWTH)) {
                player.m_5661_(
                        Component.m_237110_("tfc_item_barrels_and_more.sail.not_enough_items",
                                ITEMS_PER_GROWTH), true);
                return InteractionResult.FAIL;
            }
            // hasEnough has already confirmed the total across main inventory and offhand, so
            // consume can drain both lists without running short.
            consume(player, item, ITEMS_PER_GROWTH);
        }

        sailHost.addSquareSailCell(next);
        return InteractionResult.SUCCESS;
    }

    // ===== Sizing =====

    /**
     * The largest square sail ([halfWidth, height]) available to the mast {@code hostPos}, or
     * {@code null} if it can have no square sail at all (no yard, no partner yard below, or a
     * zero size).
     */
    public static int[] maxSquareSailSize(Level level, BlockPos hostPos) {
        if (!(level.m_7702_(hostPos) instanceof YardHost yardHost) || !yardHost.hasYard()) return null;
        YardHost partner = findPartnerBelow(level, hostPos);
        if (partner == null) return null;
        if (!(yardHost instanceof MastRakeable hostOffs) || !(partner instanceof MastRakeable)) return null;
        int halfWidth = Math.min(yardHost.getYardArmLength(), partner.getYardArmLength());
        int height = hostOffs.getOffsetAboveAnchor() - ((MastRakeable) partner).getOffsetAboveAnchor();
        if (halfWidth <= 0 || height <= 0) return null;
        return new int[] { halfWidth, height };
    }

    /** Wool cloth required for a square sail of {@code halfWidth} x {@code height} cells. */
    public static int requiredCloth(int halfWidth, int height) {
        // Both sides of the mast count, hence the factor 2; e.g. halfWidth 3 and height 4 need 24
        // cloth. The floor of 1 only matters for zero or negative sizes.
        return Math.max(1, 2 * halfWidth * height);
    }

    // ===== Cell-index packing =====

    /** Packs a square-sail cell coordinate into a single long (x in the high half, y in the low half). */
    public static long packCell(int x, int y) {
        // y is masked to its low 32 bits so a negative y cannot sign-extend over x; e.g. (-2, 5)
        // packs as 0xFFFFFFFE_00000005.
        return ((long) x << 32) | (y & 0xFFFFFFFFL);
    }

    /** The x component of a packed square-sail cell index. */
    public static int unpackX(long packed) {
        // An arithmetic shift keeps the sign of x, so negative columns round-trip.
        return (int) (packed >> 32);
    }

    /** The y component of a packed square-sail cell index. */
    public static int unpackY(long packed) {
        // The narrowing cast keeps only the low 32 bits, which restores y including its sign.
        return (int) packed;
    }

    // ===== Growth order =====

    /**
     * The next cell to plant: scan rows from the yard down, centre-out within each row (first the
     * positive side, then mirrored), for the first absent cell within the {@code maxHalfWidth}
     * x {@code maxHeight} box; {@link #NO_CELL} once the whole box is filled.
     */
    private static long findNextEmptyCell(SquareSailHost sailHost, int maxHalfWidth, int maxHeight) {
        Set<Long> filled = sailHost.getSquareSailCells();
        for (int y = 0; y < maxHeight; y++) {
            // Column 0 is the mast itself and is never planted; magnitudes start at 1, e.g. with
            // halfWidth 2 row 0 fills (1,0), (-1,0), (2,0), (-2,0).
            for (int mag = 1; mag <= maxHalfWidth; mag++) {
                long positive = packCell(mag, y);
                if (!filled.contains(positive)) return positive;
                long negative = packCell(-mag, y);
                if (!filled.contains(negative)) return negative;
            }
        }
        return NO_CELL;
    }

    // ===== Geometry =====

    /**
     * The nearest yard-carrying cell below {@code hostPos} in the same mast, scanning downward from
     * just below the host, or {@code null}.
     */
    public static YardHost findPartnerBelow(Level level, BlockPos hostPos) {
        BlockPos anchorPos = anchorPosOf(level, hostPos);
        if (anchorPos == null) return null;
        if (!(level.m_7702_(hostPos) instanceof MastRakeable hostOffs)) return null;
        // Scanning starts one below the host and walks down, so the nearest yard wins; offset 0 is
        // the anchor itself.
        for (int off = hostOffs.getOffsetAboveAnchor() - 1; off >= 0; off--) {
            BlockPos p = anchorPos.m_6630_(off);
            if (level.m_7702_(p) instanceof YardHost yh && yh.hasYard()) return yh;
        }
        return null;
    }

    /** The anchor block position of the mast cell at {@code hostPos}, or {@code null}. */
    private static BlockPos anchorPosOf(Level level, BlockPos hostPos) {
        // A filler cell points to its anchor; any other block entity has no mast and yields null.
        if (level.m_7702_(hostPos) instanceof MastBlockEntity) return hostPos;
        if (level.m_7702_(hostPos) instanceof MastFillerBlockEntity fe) return fe.anchorPos();
        return null;
    }

    // ===== Inventory =====

    private static boolean hasEnough(Player player, Item item, int amount) {
        int total = 0;
        // Only the main inventory and offhand lists are counted; consume drains the same two lists
        // in the same order.
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_41720_() == item) total += s.m_41613_();
        for (ItemStack s : player.m_150109_().f_35976_) if (s.m_41720_() == item) total += s.m_41613_();
        return total >= amount;
    }

    private static void consume(Player player, Item item, int amount) {
        int remaining = amount;
        remaining = drain(player.m_150109_().f_35974_, item, remaining);
        // Whatever the main inventory could not supply is taken from the offhand.
        drain(player.m_150109_().f_35976_, item, remaining);
    }

    /** Removes up to {@code remaining} of {@code item} from {@code list}, returning what's left. */
    private static int drain(List<ItemStack> list, Item item, int remaining) {
        for (int i = 0; i < list.size() && remaining > 0; i++) {
            ItemStack s = list.get(i);
            if (s.m_41720_() == item) {
                int take = Math.min(remaining, s.m_41613_());
                // Shrinking the stack in place changes the player's inventory directly.
                s.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining;
    }
}
