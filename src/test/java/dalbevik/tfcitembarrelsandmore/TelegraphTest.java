/*
 * Tests the TFC speed telegraph on a TFC rotation network. `shaftThroughOutput` registers a stone
 * block as a rotation source and clicks an axle, an output and a second axle into a row heading
 * east. `linkedInput` clicks each output with an input item and then places that input, which
 * links it. The tests click the input to step its order, tick the game, and read the speed on the
 * axle past the output. `messages` drains the player's chat keys between steps, so each check sees
 * only new messages.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SourceNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.compat.create.SpeedTelegraphOrder;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphInputBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphOutputBlockEntity;

/** J21: the TFC speed telegraph; its input gives orders, a linked output scales the rotation passing through it. */
class TelegraphTest {
    /**
     * Source speed; every expected output speed is this times the order's fraction, negated for
     * astern orders.
     */
    static final float SPEED = 0.2f;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        Game.boot();
        player = Game.player();
        level = player.m_284548_();
        player.m_146922_(180); // looking north: an output placed now takes the rotation in from the west, out to the east
    }

    static void click(BlockPos pos, Direction face, ItemStack held, boolean sneaking) {
        Game.click(player, pos, face, held, sneaking);
    }

    /** Source, axle, output, axle along +X in row z: returns the output's position. */
    static BlockPos shaftThroughOutput(int z) {
        BlockPos src = new BlockPos(-4, 64, z);
        level.m_46597_(src, Blocks.STONE.m_49966_());
        // The stone itself is the source node, turning eastward at SPEED.
        RotationNetworkManager.get(level).performAction(new SourceNode(src, EnumSet.of(Direction.EAST), Direction.EAST, SPEED), NetworkAction.ADD_SOURCE);
        // Each click on an east face puts the next block one cell east: axle at x-3, output at
        // x-2, downstream axle at x-1.
        click(src, Direction.EAST, new ItemStack(TIBAMBlocks.CAST_IRON_AXLE.get()), false);
        click(src.m_122029_(), Direction.EAST, new ItemStack(TIBAMBlocks.TFC_SPEED_TELEGRAPH_OUTPUT.get()), false);
        BlockPos output = src.m_122030_(2);
        // Sneaking with an item in hand skips the clicked block's own use, so the axle is placed
        // instead of the output handling the click.
        click(output, Direction.EAST, new ItemStack(TIBAMBlocks.CAST_IRON_AXLE.get()), true);
        return output;
    }

    /** Right-clicks the outputs with an input item, then places the input at pos. */
    static TFCSpeedTelegraphInputBlockEntity linkedInput(BlockPos pos, BlockPos... outputs) {
        ItemStack input = new ItemStack(TIBAMBlocks.TFC_SPEED_TELEGRAPH_INPUT.get());
        // The same stack is clicked on every output before it is placed, so the one input ends up
        // linked to all of them.
        for (BlockPos output : outputs) click(output, Direction.NORTH, input, false);
        click(pos.m_7495_(), Direction.UP, input, false);
        return (TFCSpeedTelegraphInputBlockEntity) level.m_7702_(pos);
    }

    static float speedAfter(BlockPos output) {
        // The node one step east of the output is the downstream axle, so its speed is what the
        // output passes on.
        Node node = RotationNetworkManager.get(level).getNode(output.m_122029_());
        return node.rotation().speed();
    }

    static List<String> messages() {
        // Clearing after reading makes each call return only what arrived since the previous call.
        List<String> keys = player.getMessages().stream().map(m -> m.text().getString()).toList();
        player.getMessages().clear();
        return keys;
    }

    @Test
    void outputFollowsTheInputsOrderAfterItsDelay() {
        BlockPos output = shaftThroughOutput(-4);
        // Drops the messages from building the shaft.
        messages();
        TFCSpeedTelegraphInputBlockEntity input = linkedInput(new BlockPos(-4, 64, -2), output);
        assertEquals(List.of("tibam.telegraph.output_registered"), messages());
        assertTrue(input.isLinked());
        assertEquals(0f, speedAfter(output), "stop passes nothing");

        // Three plain clicks step the order up three times from stop, one message per step.
        for (int i = 0; i < 3; i++) click(input.m_58899_(), Direction.UP, ItemStack.f_41583_, false);
        assertEquals(List.of("tibam.telegraph.order.slow_ahead", "tibam.telegraph.order.one_third_ahead",
                "tibam.telegraph.order.half_ahead"), messages());
        // After 20 ticks the speed is still 0; after 60 in total it reaches the half-ahead
        // fraction.
        Game.boot().tick(20);
        assertEquals(0f, speedAfter(output), "the output waits before its handle moves");
        Game.boot().tick(40);
        assertEquals(SPEED * SpeedTelegraphOrder.HALF_AHEAD.getRpmFraction(), speedAfter(output), 1e-6);
        // The input's saved data records the order the output acknowledged, stored as the order's
        // ordinal.
        assertEquals(SpeedTelegraphOrder.HALF_AHEAD.ordinal(), input.m_5995_().m_128451_("AcknowledgedOrder"), "the input's dial hears back");

        // Six sneaking clicks step back from half ahead, through stop, to half astern.
        for (int i = 0; i < 6; i++) click(input.m_58899_(), Direction.UP, ItemStack.f_41583_, true);
        assertEquals(SpeedTelegraphOrder.HALF_ASTERN, input.getOrder());
        Game.boot().tick(100);
        assertEquals(-SPEED * SpeedTelegraphOrder.HALF_ASTERN.getRpmFraction(), speedAfter(output), 1e-6, "astern reverses");
    }

    @Test
    void linksHoldOneInputPerOutputAndBreakCleanly() {
        BlockPos first = shaftThroughOutput(0), second = shaftThroughOutput(2);
        TFCSpeedTelegraphInputBlockEntity input = linkedInput(new BlockPos(3, 64, 0), first, second);
        var firstOutput = (TFCSpeedTelegraphOutputBlockEntity) level.m_7702_(first);
        var secondOutput = (TFCSpeedTelegraphOutputBlockEntity) level.m_7702_(second);
        assertTrue(firstOutput.isLinked() && secondOutput.isLinked(), "one input drives both outputs");

        messages();
        ItemStack another = new ItemStack(TIBAMBlocks.TFC_SPEED_TELEGRAPH_INPUT.get());
        // The already-linked output is refused, and the second input item gets no queued link.
        click(first, Direction.NORTH, another, false);
        assertEquals(List.of("tibam.telegraph.already_linked"), messages());
        assertNull(another.m_41783_(), "a linked output is not queued for a second input");

        click(input.m_58899_(), Direction.UP, ItemStack.f_41583_, false);
        // 30 ticks are enough for the one-step order to reach the output.
        Game.boot().tick(30);
        assertEquals(SPEED * SpeedTelegraphOrder.SLOW_AHEAD.getRpmFraction(), speedAfter(first), 1e-6);
        // With only the second output gone, the input stays linked through the first. Once the
        // input itself is gone, the first output is unlinked and stops a tick later.
        player.f_8941_.m_9280_(second);
        assertTrue(input.isLinked());
        player.f_8941_.m_9280_(input.m_58899_());
        assertFalse(firstOutput.isLinked());
        Game.boot().tick(1);
        assertEquals(0f, speedAfter(first), "an output whose input is gone stops");

        // At the end of its range a click changes nothing and says nothing.
        TFCSpeedTelegraphInputBlockEntity fresh = linkedInput(new BlockPos(3, 64, -2));
        // A fresh input with no outputs reaches its last astern order after five sneaking clicks.
        // Messages are drained so that only the sixth click's output is checked.
        for (int i = 0; i < 5; i++) click(fresh.m_58899_(), Direction.UP, ItemStack.f_41583_, true);
        messages();
        click(fresh.m_58899_(), Direction.UP, ItemStack.f_41583_, true);
        assertEquals(SpeedTelegraphOrder.FULL_ASTERN, fresh.getOrder());
        assertEquals(List.of(), messages());
    }
}
