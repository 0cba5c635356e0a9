package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.items.MastBlockItem;

/**
 * Grows a mast column by one cell when it is clicked with a mast item of the same wood. Growth is
 * refused at the maximum height, while the top cell's masthead is linked, or when the cell above the
 * column is not air.
 */
public final class MastGrowth
{
    /** Items consumed per mast segment grown. */
    public static final int ITEMS_PER_GROWTH = 1;

    private MastGrowth() {}

    /**
     * The client returns SUCCESS at once so the hand swings; all checks and changes run on the
     * server only. A refusal returns CONSUME, not FAIL: a FAIL lets the click go on to the held mast
     * item, which would place a new anchor beside the mast.
     */
    public static InteractionResult tryGrow(Level level, BlockPos anchorPos, Player player, ItemStack held)
    {
        if (level.f_46443_)
        {
            return InteractionResult.SUCCESS;
        }
        if (!(level.m_7702_(anchorPos) instanceof MastBlockEntity mastBE))
        {
            return InteractionResult.PASS;
        }
        // Only a mast item of the column's own wood grows it; any other item passes on.
        if (!(held.m_41720_() instanceof MastBlockItem mastItem) || mastItem.getWood() != mastBE.getWood())
        {
            return InteractionResult.PASS;
        }
        if (!mastBE.canGrow())
        {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.mast.max_height"), true);
            return InteractionResult.CONSUME;
        }
        // Growing would move the top above a linked masthead, so a linked top blocks growth until
        // it is unlinked.
        if (!currentTopMastheadLinks(level, anchorPos, mastBE).isEmpty())
        {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.mast.masthead_linked"), true);
            return InteractionResult.CONSUME;
        }
        // One grow step's target cell must be clear air.
        BlockPos cellPos = anchorPos.m_6630_(mastBE.getTotalHeight());
        if (!level.m_8055_(cellPos).m_60795_())
        {
            player.m_5661_(Component.m_237115_("tfc_item_barrels_and_more.mast.obstructed"), true);
            return InteractionResult.CONSUME;
        }
        Item item = held.m_41720_();
        // Creative players skip both the item count check and the consumption.
        if (!player.m_150110_().f_35937_ && !hasEnough(player, item, ITEMS_PER_GROWTH))
        {
            player.m_5661_(Component.m_237110_("tfc_item_barrels_and_more.mast.not_enough_items", ITEMS_PER_GROWTH), true);
            return InteractionResult.CONSUME;
        }
        // The anchor's height is raised before the filler is placed, and the returned offset is
        // written into the new filler.
        int newOffset = mastBE.grow();
        if (!player.m_150110_().f_35937_)
        {
            consume(player, item, ITEMS_PER_GROWTH);
        }
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(cellPos, TIBAMBlocks.MAST_FILLER.get().m_49966_(), 3);
        // The filler is set up only if its block entity was created; otherwise it stays
        // uninitialised.
        if (level.m_7702_(cellPos) instanceof MastFillerBlockEntity filler)
        {
            filler.init(newOffset);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The masthead links of the column's current top cell: the anchor's own for a single-segment mast,
     * otherwise the top filler's (none if that cell holds no filler).
     */
    private static Set<RigLink> currentTopMastheadLinks(Level level, BlockPos anchorPos, MastBlockEntity mastBE)
    {
        int totalHeight = mastBE.getTotalHeight();
        // A height of 1 means the anchor itself is the top cell. A missing filler at the top
        // counts as no links.
        RigLinkable top = totalHeight == 1
            ? mastBE
            : level.m_7702_(anchorPos.m_6630_(totalHeight - 1)) instanceof MastFillerBlockEntity filler ? filler : null;
        return top != null ? top.getLinks(RigSlot.MASTHEAD) : Set.of();
    }

    /**
     * Only the main inventory and the offhand are counted, not armour slots.
     */
    private static boolean hasEnough(Player player, Item item, int amount)
    {
        int total = 0;
        for (ItemStack s : player.m_150109_().f_35974_)
        {
            if (s.m_41720_() == item)
            {
                total += s.m_41613_();
            }
        }
        for (ItemStack s : player.m_150109_().f_35976_)
        {
            if (s.m_41720_() == item)
            {
                total += s.m_41613_();
            }
        }
        return total >= amount;
    }

    /**
     * The main inventory is drained first and the offhand then takes whatever is left. The caller
     * checks the total beforehand.
     */
    private static void consume(Player player, Item item, int amount)
    {
        int remaining = amount;
        remaining = drain(player.m_150109_().f_35974_, item, remaining);
        drain(player.m_150109_().f_35976_, item, remaining);
    }

    private static int drain(List<ItemStack> list, Item item, int remaining)
    {
        for (int i = 0; i < list.size() && remaining > 0; i++)
        {
            ItemStack s = list.get(i);
            if (s.m_41720_() == item)
            {
                // Each stack gives up at most what is still owed. For example, owing 1 from a
                // stack of 5 takes 1 and leaves 4.
                int take = Math.min(remaining, s.m_41613_());
                s.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining;
    }
}
