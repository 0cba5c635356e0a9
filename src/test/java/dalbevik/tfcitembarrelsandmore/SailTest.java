package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.MastTest.held;
import static dalbevik.tfcitembarrelsandmore.MastTest.hold;
import static dalbevik.tfcitembarrelsandmore.MastTest.lastMessage;
import static dalbevik.tfcitembarrelsandmore.MastTest.mast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks.Wood;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.SquareSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StaySailHost;

/** Sails of wool cloth: square sails between yards, boom sails above a boom, stay sails between linked mastheads. */
class SailTest {
    /**
     * Reuses MastTest's boot, so the static MastTest.player and MastTest.level used below are set
     * before any test here runs.
     */
    @BeforeAll
    static void boot() {
        MastTest.boot();
    }

    /** Clicks the face of a block with what is held until a click changes nothing; returns how many did. */
    static int clickUntilRefused(BlockPos pos, Direction face) {
        int clicks = 0;
        // Capped at 64 clicks so a click that keeps taking items cannot loop forever; a click that
        // is never refused returns 64.
        for (int before = held(); clicks < 64; clicks++, before = held()) {
            Game.rightClick(MastTest.player, pos, face);
            // A click that leaves the held count unchanged is the refusal and is not counted.
            if (held() == before) break;
        }
        return clicks;
    }

    /**
     * Holds two yards per click and clicks the cell arm times from the north; arm 2 holds 4 and
     * clicks twice.
     */
    static void yard(BlockPos cell, int arm) {
        hold(TIBAMItems.YARDS.get(Wood.OAK).get(), 2 * arm);
        for (int i = 0; i < arm; i++) Game.rightClick(MastTest.player, cell, Direction.NORTH);
    }

    @Test
    void woolClothGrowsSquareBoomAndStaySails() {
        MastBlockEntity mast = mast(new BlockPos(-10, 63, 0), Wood.OAK, 6);
        BlockPos anchor = mast.m_58899_();
        yard(anchor.m_6630_(4), 2);
        yard(anchor.m_6630_(2), 1);
        hold(TIBAMItems.BOOMS.get(Wood.OAK).get(), 2);
        // Two booms are clicked onto the same south face of the anchor.
        Game.rightClick(MastTest.player, anchor, Direction.SOUTH);
        Game.rightClick(MastTest.player, anchor, Direction.SOUTH);

        // The square sail hangs from the upper yard down to the lower one, as wide as the shorter yard: 2 rows of 2.
        hold(TFCItems.WOOL_CLOTH.get(), 64);
        // The click lands one block along from the upper yard cell, where the sail hangs.
        assertEquals(4, clickUntilRefused(anchor.m_6630_(4).m_122030_(1), Direction.NORTH));
        assertEquals("tfc_item_barrels_and_more.sail.full", lastMessage());
        assertEquals(4, ((SquareSailHost) MastTest.level.m_7702_(anchor.m_6630_(4))).getSquareSailCells().size());
        // The boom sail tapers from the boom (2 wide) to the top of the mast 5 rows up: 2, 2, 1, 1, 0 cells.
        assertEquals(6, clickUntilRefused(anchor.m_122019_(), Direction.UP));
        assertEquals(6, ((BoomSailHost) mast).getBoomSailCells().size());

        // The partner mast stands 5 blocks away and is shorter, so the two linked cells sit at
        // different heights.
        MastBlockEntity partner = mast(new BlockPos(-10, 63, -5), Wood.OAK, 4);
        hold(Items.f_42655_, 1);
        // The held item is clicked on the cells 5 and 3 above the two anchors, linking one mast to
        // the other.
        Game.rightClick(MastTest.player, anchor.m_6630_(5), Direction.NORTH);
        Game.rightClick(MastTest.player, partner.m_58899_().m_6630_(3), Direction.SOUTH);
        // The cloth stack is refilled to 64 here, so 60 left at the end means 4 were used.
        hold(TFCItems.WOOL_CLOTH.get(), 64);
        // The stay sail fills the triangle from the mastheads down to the lower mast's anchor: about 4 blocks of cloth.
        assertEquals(4, clickUntilRefused(anchor.m_6630_(5), Direction.NORTH));
        assertEquals(4, ((StaySailHost) MastTest.level.m_7702_(anchor.m_6630_(5))).getStaySailCloth().values().iterator().next());
        assertEquals(60, held());
    }

    @Test
    void aSailWithoutItsPartnerIsRefused() {
        MastBlockEntity mast = mast(new BlockPos(-16, 63, 0), Wood.OAK, 6);
        BlockPos anchor = mast.m_58899_();
        // The only yard, so the sail clicked there has no lower yard to reach.
        yard(anchor.m_6630_(4), 1);
        hold(TIBAMItems.BOOMS.get(Wood.OAK).get(), 2);
        // The two booms go on opposite faces, at heights 1 and 3.
        Game.rightClick(MastTest.player, anchor.m_6630_(1), Direction.SOUTH);
        Game.rightClick(MastTest.player, anchor.m_6630_(3), Direction.NORTH);
        hold(TFCItems.WOOL_CLOTH.get(), 8);
        // No yard below the one clicked.
        assertEquals(0, clickUntilRefused(anchor.m_6630_(4).m_122030_(1), Direction.NORTH));
        assertEquals("tfc_item_barrels_and_more.sail.no_partner", lastMessage());
        // The next boom up sits on another face.
        MastTest.player.getMessages().clear();
        assertEquals(0, clickUntilRefused(anchor.m_6630_(1).m_122019_(), Direction.UP));
        assertEquals("tfc_item_barrels_and_more.sail.no_partner", lastMessage());
        // A mast cell without a linked masthead carries no stay sail.
        MastTest.player.getMessages().clear();
        assertEquals(0, clickUntilRefused(anchor.m_6630_(5), Direction.NORTH));
        // This refusal says nothing at all.
        assertTrue(MastTest.player.getMessages().isEmpty());
        // None of the 8 cloth was taken by any of the three refusals.
        assertEquals(8, held());
    }
}
