/*
 * Tests yards and booms on masts built by `MastTest.mast`. Items are clicked onto a mast cell:
 * yards grow one cell outward on both sides per click, and booms grow one cell per click from the
 * clicked face. A sneaking player starting to break the mast cell detaches both, dropping the
 * spent items. The second test covers each refusal message and checks that nothing changed.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.MastTest.dropped;
import static dalbevik.tfcitembarrelsandmore.MastTest.held;
import static dalbevik.tfcitembarrelsandmore.MastTest.hold;
import static dalbevik.tfcitembarrelsandmore.MastTest.lastMessage;
import static dalbevik.tfcitembarrelsandmore.MastTest.level;
import static dalbevik.tfcitembarrelsandmore.MastTest.mast;
import static dalbevik.tfcitembarrelsandmore.MastTest.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks.Wood;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;

/** Yards and booms grown on a mast with their items, and detached with a sneak left-click. */
class YardTest {
    @BeforeAll
    static void boot() {
        MastTest.boot();
    }

    @Test
    void yardsGrowBothWaysBoomsFromTheFaceAndASneakLeftClickDetachesThemWithARefund() {
        // A mast 5 high; the yard goes on its third cell up, the boom on its first.
        MastBlockEntity mast = mast(new BlockPos(18, 63, 0), Wood.OAK, 5);
        BlockPos yardCell = mast.m_58899_().m_6630_(3), boomCell = mast.m_58899_().m_6630_(1);
        hold(TIBAMItems.YARDS.get(Wood.OAK).get(), 5);
        // Each yard click costs two items, one per side: 5 held minus 2 × 2 leaves 1, with arms of
        // length 2.
        Game.rightClick(player, yardCell, Direction.NORTH);
        Game.rightClick(player, yardCell, Direction.NORTH);
        assertEquals(1, held());
        for (int d = 1; d <= 2; d++) {
            assertEquals(TIBAMBlocks.YARD_FILLER.get(), level.m_8055_(yardCell.m_122030_(d)).m_60734_());
            assertEquals(TIBAMBlocks.YARD_FILLER.get(), level.m_8055_(yardCell.m_122025_(d)).m_60734_());
        }
        hold(TIBAMItems.BOOMS.get(Wood.OAK).get(), 3);
        // Each boom click costs one item: 3 held minus 2 leaves 1, with the filler two cells out.
        Game.rightClick(player, boomCell, Direction.SOUTH);
        Game.rightClick(player, boomCell, Direction.SOUTH);
        assertEquals(1, held());
        assertEquals(TIBAMBlocks.BOOM_FILLER.get(), level.m_8055_(boomCell.m_122020_(2)).m_60734_());

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_20260_(true);
        // The sneaking start-destroy on the mast cell returns false, so the mast stays. Its yard
        // and boom are removed and the filler cells beside the mast are cleared.
        assertFalse(player.f_8941_.startDestroyBlock(yardCell, Direction.NORTH));
        assertFalse(player.f_8941_.startDestroyBlock(boomCell, Direction.NORTH));
        player.m_20260_(false);
        assertFalse(((YardHost) level.m_7702_(yardCell)).hasYard());
        assertFalse(((BoomHost) level.m_7702_(boomCell)).hasBoom());
        assertTrue(level.m_8055_(yardCell.m_122030_(1)).m_60795_() && level.m_8055_(boomCell.m_122020_(1)).m_60795_());
        // The drops refund what was spent: 4 yards for two yard clicks and 2 booms for two boom
        // clicks.
        assertEquals(4, dropped(yardCell, TIBAMItems.YARDS.get(Wood.OAK).get()));
        assertEquals(2, dropped(boomCell, TIBAMItems.BOOMS.get(Wood.OAK).get()));
    }

    @Test
    void yardAndBoomRefusalsGiveTheirMessageAndChangeNothing() {
        MastBlockEntity mast = mast(new BlockPos(24, 63, 0), Wood.OAK, 3);
        BlockPos cell = mast.m_58899_().m_6630_(2);
        YardHost yard = (YardHost) level.m_7702_(cell);
        hold(TIBAMItems.YARDS.get(Wood.OAK).get(), 1);
        // With only one yard held, the click is refused, and the message carries the two items a
        // click needs.
        Game.rightClick(player, cell, Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.yard.not_enough_items[2]", lastMessage());
        level.m_46597_(cell.m_122024_(), Blocks.STONE.m_49966_());
        hold(TIBAMItems.YARDS.get(Wood.OAK).get(), 4);
        Game.rightClick(player, cell, Direction.NORTH);
        // Stone on one side blocks the whole yard, so the other side is also left empty.
        assertEquals("tfc_item_barrels_and_more.yard.obstructed", lastMessage());
        assertFalse(yard.hasYard());
        assertTrue(level.m_8055_(cell.m_122029_()).m_60795_());
        level.m_46597_(cell.m_122024_(), Blocks.f_50016_.m_49966_());
        // A mast 3 high carries arms of 1.
        Game.rightClick(player, cell, Direction.NORTH);
        Game.rightClick(player, cell, Direction.NORTH);
        // The first click grows arms of 1 for 2 items; the second is refused at the maximum, so 4
        // held leaves 2.
        assertEquals("tfc_item_barrels_and_more.yard.max_length", lastMessage());
        assertEquals(1, yard.getYardArmLength());
        assertEquals(2, held());

        BoomHost boom = (BoomHost) level.m_7702_(cell.m_7495_());
        level.m_46597_(cell.m_7495_().m_122019_(), Blocks.STONE.m_49966_());
        hold(TIBAMItems.BOOMS.get(Wood.OAK).get(), 4);
        // The stone beside the lower cell blocks a boom on the south face. The north face is free:
        // its first click grows length 1 for one item, the second hits the maximum, so 4 held
        // leaves 3.
        Game.rightClick(player, cell.m_7495_(), Direction.SOUTH);
        assertEquals("tfc_item_barrels_and_more.boom.obstructed", lastMessage());
        Game.rightClick(player, cell.m_7495_(), Direction.NORTH);
        Game.rightClick(player, cell.m_7495_(), Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.boom.max_length", lastMessage());
        assertEquals(1, boom.getBoomLength());
        assertEquals(3, held());
    }
}
