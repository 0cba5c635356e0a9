/*
 * Reuses MastTest's shared player, level and helpers, booting through MastTest.boot, to test
 * raking a mast and pitching a boom with a copper hammer held in hand. boom holds one boom item
 * per step of length and clicks the host's south face that many times. Both tests click once past
 * the six-step limit to get the refusal message, then use sneaking to step back. The two masts sit
 * at different x so they share the world without touching.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.MastTest.dropped;
import static dalbevik.tfcitembarrelsandmore.MastTest.hold;
import static dalbevik.tfcitembarrelsandmore.MastTest.lastMessage;
import static dalbevik.tfcitembarrelsandmore.MastTest.level;
import static dalbevik.tfcitembarrelsandmore.MastTest.mast;
import static dalbevik.tfcitembarrelsandmore.MastTest.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks.Wood;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;

/** A hammer rakes a mast from its anchor's side and pitches a boom on its host. */
class RakeTest {
    @BeforeAll
    static void boot() {
        MastTest.boot();
    }

    static void hammer() {
        hold(TFCItems.HAMMERS.get(Metal.Default.COPPER).get(), 1);
    }

    static void boom(BlockPos host, int length) {
        hold(TIBAMItems.BOOMS.get(Wood.OAK).get(), length);
        for (int i = 0; i < length; i++) Game.rightClick(player, host, Direction.SOUTH);
    }

    @Test
    void rakingPopsTheBoomsStopsAtSixStepsAndKeepsItsSide() {
        MastBlockEntity mast = mast(new BlockPos(-28, 63, 10), Wood.OAK, 6);
        // The host is the mast block three above the anchor, where two clicks build a boom of
        // length 2.
        BlockPos host = mast.m_58899_().m_6630_(3);
        boom(host, 2);
        hammer();
        // Seven clicks on the anchor's north face give six rake steps, and the seventh is refused
        // with max_rake.
        for (int i = 0; i < 7; i++) Game.rightClick(player, mast.m_58899_(), Direction.NORTH);
        assertEquals("tfc_item_barrels_and_more.mast.max_rake", lastMessage());
        assertEquals(6, mast.getRakeSteps());
        // The first step took the boom off, with its wood back.
        assertFalse(((BoomHost) level.m_7702_(host)).hasBoom());
        assertEquals(2, dropped(host, TIBAMItems.BOOMS.get(Wood.OAK).get()));
        // Another side does nothing until the mast is upright again; sneaking takes a step back.
        Game.rightClick(player, mast.m_58899_(), Direction.EAST);
        assertEquals(Direction.SOUTH, mast.getRakeFace());
        assertEquals(6, mast.getRakeSteps());
        player.m_20260_(true);
        Game.rightClick(player, mast.m_58899_(), Direction.EAST);
        player.m_20260_(false);
        assertEquals(5, mast.getRakeSteps());
        // No boom grows on a raked mast.
        boom(host, 1);
        assertEquals("tfc_item_barrels_and_more.boom.mast_raked", lastMessage());
        assertFalse(((BoomHost) level.m_7702_(host)).hasBoom());
    }

    @Test
    void aBoomPitchesSixStepsEachWayAtMost() {
        MastBlockEntity mast = mast(new BlockPos(-32, 63, 10), Wood.OAK, 4);
        BlockPos host = mast.m_58899_().m_6630_(2);
        boom(host, 1);
        hammer();
        // Seven clicks reach +6 and the seventh is refused with max_pitch. Thirteen sneaking
        // clicks then go 12 steps down to -6, and the extra click leaves it there, so the pitch
        // range is -6 to 6.
        for (int i = 0; i < 7; i++) Game.rightClick(player, host, Direction.EAST);
        assertEquals("tfc_item_barrels_and_more.boom.max_pitch", lastMessage());
        assertEquals(6, ((BoomHost) level.m_7702_(host)).getBoomPitchSteps());
        player.m_20260_(true);
        for (int i = 0; i < 13; i++) Game.rightClick(player, host, Direction.EAST);
        player.m_20260_(false);
        assertEquals(-6, ((BoomHost) level.m_7702_(host)).getBoomPitchSteps());
    }
}
