/*
 * Drives rigging entirely through simulated player clicks. A lead links a yard tip on a mast to a
 * cleat. A marlinspike held on a cleat turns the yards and booms linked to it, and held on a mast
 * anchor it stows or sets that mast's sails. The tests share the level, the player and the
 * held-item and message helpers from MastTest, so boot runs Game.boot and then MastTest.boot
 * first. Each test builds its rig at its own x, apart from the others, and reads outcomes from the
 * player's last message, the lead count still held and the state of the host block entities.
 */
package dalbevik.tfcitembarrelsandmore;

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

import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks.Wood;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.CleatBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigSlot;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StowHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.CleatBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailStow;

/** Rigging with a lead, cleats, and the marlinspike that pulls them or stows the sails. */
class RiggingTest {
    /**
     * Kept static so pull, and the sail physics tests, can advance the game by whole ticks.
     */
    static ModLoader loader;

    @BeforeAll
    static void boot() {
        loader = Game.boot();
        MastTest.boot();
    }

    /** A 3-high mast beside the player with yards of arm 1 on its anchor and its top; returns the anchor. */
    static MastBlockEntity riggedMast(int x) {
        MastBlockEntity mast = mast(new BlockPos(x, 63, -2), Wood.OAK, 3);
        SailTest.yard(mast.m_58899_().m_6630_(2), 1);
        SailTest.yard(mast.m_58899_(), 1);
        return mast;
    }

    /**
     * Gives the player one lead and clicks from and then to: the first click starts a line and the
     * second finishes it at the other end.
     */
    static void link(BlockPos from, BlockPos to) {
        hold(Items.f_42655_, 1);
        Game.rightClick(player, from, Direction.NORTH);
        Game.rightClick(player, to, Direction.UP);
    }

    /** Places a cleat on the west face of a stone block. */
    static CleatBlockEntity cleat(BlockPos stone) {
        level.m_46597_(stone, Blocks.STONE.m_49966_());
        // Takes whichever cleat block the CLEATS map yields first; any one is enough for these
        // tests.
        hold(TIBAMBlocks.CLEATS.values().iterator().next().get().m_5456_(), 1);
        Game.rightClick(player, stone, Direction.WEST);
        // The cleat is read back from the block on the stone's west face, and callers cast it
        // straight to CleatBlockEntity.
        return (CleatBlockEntity) level.m_7702_(stone.m_122024_());
    }

    /** The player marks the target with the marlinspike, holds use for the ticks and lets go. */
    static ItemStack pull(ItemStack spike, BlockPos target, int ticks) {
        // The spike goes into the main hand before the target click, so that click marks the
        // target with it.
        player.m_21008_(InteractionHand.MAIN_HAND, spike);
        Game.rightClick(player, target, Direction.UP);
        player.f_8941_.m_6261_(player, level, spike, InteractionHand.MAIN_HAND);
        // The ticks held decide whether the pull completes; in these tests 10 ticks fall short and
        // 20 are enough.
        loader.tick(ticks);
        player.m_5810_();
        // The same stack is handed back so the caller can inspect it and reuse it for the next
        // pull.
        return spike;
    }

    @Test
    void aLeadLinksAYardTipToACleatAndClickingTheStartAgainCancels() {
        BlockPos tip = riggedMast(-2).m_58899_().m_6630_(2).m_122029_();
        CleatBlockEntity cleat = cleat(new BlockPos(-2, 64, 2));
        assertEquals(Direction.WEST, cleat.m_58900_().m_61143_(CleatBlock.FACING));
        hold(Items.f_42655_, 2);
        Game.rightClick(player, tip, Direction.NORTH);
        // A second click on the same tip, before any end is chosen, cancels the pending link.
        Game.rightClick(player, tip, Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.rigging.cancelled", lastMessage());
        Game.rightClick(player, tip, Direction.NORTH);
        Game.rightClick(player, cleat.m_58899_(), Direction.UP);
        assertEquals("tfc_item_barrels_and_more.rigging.linked", lastMessage());
        // Two leads were held and one remains: the cancelled attempt used none and the finished
        // link used one.
        assertEquals(1, held());
        RigLinkable host = (RigLinkable) level.m_7702_(tip.m_122024_());
        // The link is stored at both ends. The cleat's CLEAT_LINE entry names the yard's
        // YARD_RIGHT slot, and the yard's YARD_RIGHT entry holds the cleat's rig UUID.
        assertEquals(RigSlot.YARD_RIGHT, cleat.getLinks(RigSlot.CLEAT_LINE).iterator().next().targetSlot());
        assertEquals(cleat.getRigUUID(), host.getLinks(RigSlot.YARD_RIGHT).iterator().next().targetUuid());
    }

    @Test
    void linksTakeOnlyYardTipsOneLineAtATipAndManyAtACleat() {
        MastBlockEntity mast = mast(new BlockPos(-8, 63, -2), Wood.OAK, 4);
        SailTest.yard(mast.m_58899_().m_6630_(3), 2);
        // right and left are the two ends of the arm-2 yard, four blocks apart.
        BlockPos right = mast.m_58899_().m_6630_(3).m_122030_(2), left = right.m_122025_(4);
        CleatBlockEntity cleat = cleat(new BlockPos(-8, 64, 2));
        hold(Items.f_42655_, 1);
        // A click on the yard one block in from its tip is refused with not_tip.
        Game.rightClick(player, right.m_122024_(), Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.rigging.not_tip", lastMessage());
        link(right, cleat.m_58899_());
        link(left, cleat.m_58899_());
        // A single cleat takes the lines from both tips.
        assertEquals(2, cleat.getLinks(RigSlot.CLEAT_LINE).size());
        hold(Items.f_42655_, 1);
        // The right tip already carries a line, so a second one is refused and the held lead is
        // not used up.
        Game.rightClick(player, right, Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.rigging.already_linked", lastMessage());
        assertEquals(1, held());
    }

    @Test
    void aChargedMarlinspikeTurnsTheLinkedYardOnACleatAndStowsTheSailsOnAnAnchor() {
        MastBlockEntity mast = riggedMast(2);
        BlockPos tip = mast.m_58899_().m_6630_(2).m_122029_();
        // A wool cloth clicked on the top yard's tip gives this mast a sail, which the anchor pull
        // later stows.
        hold(TFCItems.WOOL_CLOTH.get(), 1);
        Game.rightClick(player, tip, Direction.NORTH);
        RakeTest.boom(mast.m_58899_().m_7494_(), 1);
        CleatBlockEntity cleat = cleat(new BlockPos(3, 64, 2));
        link(tip, cleat.m_58899_());
        link(mast.m_58899_().m_7494_().m_122019_(), cleat.m_58899_());

        // Twenty held ticks make one full pull on the cleat. Every yard and boom linked to the
        // cleat turns one step, and the spike's m_41773_ goes from 0 to 1.
        ItemStack spike = pull(new ItemStack(TIBAMItems.BONE_MARLINSPIKE.get()), cleat.m_58899_(), 20);
        assertEquals(1, ((YardHost) level.m_7702_(tip.m_122024_())).getYawSteps());
        assertEquals(1, ((BoomHost) level.m_7702_(mast.m_58899_().m_7494_())).getBoomYawSteps());
        assertEquals(1, spike.m_41773_());

        // A full pull on the anchor starts the stow. Its progress reads 0.5 twenty ticks later and
        // 1 forty ticks later.
        pull(spike, mast.m_58899_(), 20);
        assertEquals("tfc_item_barrels_and_more.sail.stowing", lastMessage());
        StowHost.StowState stow = mast.getStowStates().get(SailStow.MAST_KEY);
        assertEquals(0.5f, stow.progressAt(level.m_46467_() + 20));
        assertEquals(1f, stow.progressAt(level.m_46467_() + 40));
        // Pulling again on a stowed mast sets its sails flying, and the mast's state is then no
        // longer stowed.
        pull(spike, mast.m_58899_(), 20);
        assertEquals("tfc_item_barrels_and_more.sail.flying", lastMessage());
        assertFalse(mast.getStowStates().get(SailStow.MAST_KEY).stowed());
    }

    @Test
    void aMarlinspikePullIsRefusedWhenShortOutOfReachAtTheLargestAngleOrWithNothingToStow() {
        MastBlockEntity mast = riggedMast(6);
        YardHost yard = (YardHost) level.m_7702_(mast.m_58899_().m_6630_(2));
        CleatBlockEntity cleat = cleat(new BlockPos(7, 64, 2));
        link(mast.m_58899_().m_6630_(2).m_122029_(), cleat.m_58899_());

        // Ten ticks are short of a full pull, so the pull is refused with incomplete_pull.
        ItemStack spike = pull(new ItemStack(TIBAMItems.BONE_MARLINSPIKE.get()), cleat.m_58899_(), 10);
        assertEquals("tfc_item_barrels_and_more.marlinspike.incomplete_pull", lastMessage());
        // Standing at z 12.5 puts the player out of reach for this pull. Afterwards the player
        // moves back, and the yard and spike readings show that neither the short pull nor this
        // one changed anything.
        player.m_6034_(0.5, 64, 12.5);
        pull(spike, cleat.m_58899_(), 20);
        player.m_6034_(0.5, 64, 3.5);
        assertEquals(0, yard.getYawSteps());
        assertEquals(0, spike.m_41773_());

        // Five more full pulls turn the yard only four steps, because the fifth is stopped at the
        // largest angle with max_angle.
        for (int i = 0; i < 5; i++) pull(spike, cleat.m_58899_(), 20);
        assertEquals(4, yard.getYawSteps());
        assertEquals("tfc_item_barrels_and_more.yard.max_angle", lastMessage());

        // This mast has yards but no sail, so pulling on its anchor finds nothing to stow and
        // leaves no stow state behind.
        pull(spike, mast.m_58899_(), 20);
        assertEquals("tfc_item_barrels_and_more.sail.nothing_to_stow", lastMessage());
        assertTrue(mast.getStowStates().isEmpty());
    }
}
