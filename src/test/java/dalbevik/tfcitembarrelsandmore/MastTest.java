/*
 * Tests masts with one player and level shared by the whole class, and provides the static helpers
 * that RakeTest imports. mast sets stone at floor, clicks its top with anchor items to start the
 * mast, then clicks the new anchor's north face once for each extra block. A mast of height h
 * therefore takes h items from the held stack. held, lastMessage and dropped read back the results
 * of those clicks, and tests use separate coordinates because they share one world.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks.Wood;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;

/** J23 masts: placed, grown and broken by a player; the helpers the other mast tests use. */
class MastTest {
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        Game.boot();
        player = Game.player();
        level = player.m_284548_();
    }

    static void hold(Item item, int count) {
        // Replaces whatever is in the main hand with a fresh stack of the given size.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    static int held() {
        return player.m_21120_(InteractionHand.MAIN_HAND).m_41613_();
    }

    static String lastMessage() {
        // Reads the newest message recorded for the player. It throws if no message has been sent
        // yet, because get is called with index -1.
        return player.getMessages().get(player.getMessages().size() - 1).text().getString();
    }

    /** Places a mast of the wood on a stone block at floor and grows it to the height; returns the anchor. */
    static MastBlockEntity mast(BlockPos floor, Wood wood, int height) {
        level.m_46597_(floor, Blocks.STONE.m_49966_());
        hold(TIBAMBlocks.MAST_ANCHORS.get(wood).get().m_5456_(), 64);
        Game.rightClick(player, floor, Direction.UP);
        // The height includes the anchor, so a height of 4 takes three growth clicks.
        for (int i = 1; i < height; i++) Game.rightClick(player, floor.m_7494_(), Direction.NORTH);
        return (MastBlockEntity) level.m_7702_(floor.m_7494_());
    }

    static int dropped(BlockPos around, Item item) {
        // Adds up the stack counts of every item entity of that item in a box around the block.
        // Several scattered stacks are therefore checked as one total.
        return level.m_6443_(ItemEntity.class, new AABB(around).m_82400_(2), e -> e.m_32055_().m_41720_() == item)
                .stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    @Test
    void aMastGrowsFromItsAnchorAndBreaksWhole() {
        MastBlockEntity mast = mast(new BlockPos(10, 63, 0), Wood.BIRCH, 4);
        BlockPos anchor = mast.m_58899_();
        assertEquals(4, mast.getTotalHeight());
        // Four blocks used four items, so 64 becomes 60, and the block three above the anchor is a
        // filler rather than another anchor.
        assertEquals(60, held());
        assertEquals(TIBAMBlocks.MAST_FILLER.get(), level.m_8055_(anchor.m_6630_(3)).m_60734_());

        player.f_8941_.m_9280_(anchor);
        // Breaking the anchor removes all four blocks and gives back all four items.
        for (int y = 0; y < 4; y++) assertTrue(level.m_8055_(anchor.m_6630_(y)).m_60795_());
        assertEquals(4, dropped(anchor, TIBAMBlocks.MAST_ANCHORS.get(Wood.BIRCH).get().m_5456_()));
    }

    @Test
    void mastGrowthRefusalsGiveTheirMessageAndChangeNothing() {
        MastBlockEntity mast = mast(new BlockPos(14, 63, 0), Wood.OAK, 2);
        BlockPos anchor = mast.m_58899_();
        // A stack of 5 is held so that each refusal can be checked by the count staying unchanged.
        hold(TIBAMBlocks.MAST_ANCHORS.get(Wood.OAK).get().m_5456_(), 5);
        // The stone takes the spot where the third block would go.
        level.m_46597_(anchor.m_6630_(2), Blocks.STONE.m_49966_());
        Game.rightClick(player, anchor, Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.mast.obstructed", lastMessage());
        assertEquals(2, mast.getTotalHeight());
        assertEquals(5, held());
        // The refused mast item is not placed beside the mast either.
        assertTrue(level.m_8055_(anchor.m_122012_()).m_60795_());
        level.m_46597_(anchor.m_6630_(2), Blocks.f_50016_.m_49966_());

        // With the limit at 3, the first click grows the mast from 2 to 3 (the stack goes from 5
        // to 4) and the second is refused. Restoring the limit before the asserts means a failing
        // check cannot leave the lower limit in place for later tests.
        TIBAMConfig.COMMON.mastMaxHeight.set(3);
        Game.rightClick(player, anchor, Direction.NORTH);
        Game.rightClick(player, anchor, Direction.NORTH);
        TIBAMConfig.COMMON.mastMaxHeight.set(300);
        assertEquals("tfc_item_barrels_and_more.mast.max_height", lastMessage());
        assertEquals(3, mast.getTotalHeight());
        assertEquals(4, held());

        // A masthead linked to another mast holds the top where it is.
        MastBlockEntity partner = mast(new BlockPos(14, 63, -4), Wood.OAK, 1);
        // This item is clicked on the top block and then on the partner's anchor, which links the
        // masthead to the partner.
        hold(Items.f_42655_, 1);
        Game.rightClick(player, anchor.m_6630_(2), Direction.NORTH);
        Game.rightClick(player, partner.m_58899_(), Direction.NORTH);
        hold(TIBAMBlocks.MAST_ANCHORS.get(Wood.OAK).get().m_5456_(), 5);
        // Growth is now refused with the linked message, and the fresh stack of 5 is untouched.
        Game.rightClick(player, anchor, Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.mast.masthead_linked", lastMessage());
        assertEquals(3, mast.getTotalHeight());
        assertEquals(5, held());
    }
}
