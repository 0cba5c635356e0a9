/*
 * Checks that fume-hood ducts placed by right-clicking join to a boiler or boiler tank below and
 * to each other, and that the boiler only counts as vented while some end of the duct network is
 * open. Each test places blocks through the SteamRig and Game helpers. It then reads each duct's
 * per-direction connection flags through connections(). Finally it checks the boiler's LIT state
 * after ticking, or checks BoilerBlock.hasOpenVent directly. Both tests share one booted game and
 * its overworld, and they keep apart by using different x positions.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.SteamRig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.FumeDuctBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** J13: fume ducts joining up over a boiler or tank, and venting it while one end of the network is open. */
class FumeDuctTest {
    /**
     * Game.boot returns the already loaded game when there is one, so every test here works in the
     * same world; the boilers sit at x 0, 8 and 12 so their ducts do not touch.
     */
    private final ModLoader loader = Game.boot();
    private final ServerLevel level = loader.overworld();

    /**
     * Directions come back in Direction.values() order (DOWN, UP, NORTH, SOUTH, WEST, EAST),
     * filtered to those whose connection property is true; that is why the expected lists read
     * DOWN, UP and DOWN, WEST, EAST.
     */
    private List<Direction> connections(BlockPos pos) {
        return Arrays.stream(Direction.values()).filter(d -> level.m_8055_(pos).m_61143_(FumeDuctBlock.PROPERTY_BY_DIRECTION.get(d))).toList();
    }

    /**
     * Puts a plain stone block at pos; the tests use it to cap an open duct end.
     */
    private void stone(BlockPos pos) {
        level.m_46597_(pos, Blocks.STONE.m_49966_());
    }

    @Test
    void playerVentsTheBoilerThroughADuctNetwork() {
        ServerPlayer player = playerAt(0);
        BlockPos boiler = new BlockPos(0, 64, 0);
        place(player, TIBAMBlocks.BOILER.get(), boiler, 180f);
        hold(player, new ItemStack(TIBAMBlocks.FUME_HOOD_DUCT.get(), 4));
        // The first click on the boiler's top puts a duct one block up, and the second click on
        // that duct puts another at stack. The two side clicks then put ducts east and west of
        // stack, which uses all four held ducts.
        BlockPos stack = boiler.m_6630_(2);
        Game.rightClick(player, boiler, Direction.UP);
        Game.rightClick(player, boiler.m_7494_(), Direction.UP);
        Game.rightClick(player, stack, Direction.EAST);
        Game.rightClick(player, stack, Direction.WEST);
        // The middle duct joins the boiler below and the stack above, and nothing else.
        assertEquals(List.of(Direction.DOWN, Direction.UP), connections(boiler.m_7494_()));
        assertEquals(List.of(Direction.DOWN, Direction.WEST, Direction.EAST), connections(stack));
        // The east duct joins only back toward stack, and, having been placed against a side face,
        // it has SIDE set.
        assertEquals(List.of(Direction.WEST), connections(stack.m_122029_()));
        assertTrue(level.m_8055_(stack.m_122029_()).m_61143_(FumeDuctBlock.SIDE));

        // This caps the far side of one horizontal end only; the other end stays open, so the
        // boiler lights and stays lit for 20 ticks.
        stone(stack.m_122025_(2));
        light(player, boiler);
        loader.tick(20);
        assertTrue(level.m_8055_(boiler).m_61143_(BoilerBlock.LIT));
        // Every end closed: the fire goes out.
        stone(stack.m_122030_(2));
        // One tick after the second end is capped is enough for the boiler to read unlit.
        loader.tick(1);
        assertFalse(level.m_8055_(boiler).m_61143_(BoilerBlock.LIT));
    }

    @Test
    void aClosedDuctBeatsOpenSkyAndTanksVentThroughDuctsToo() {
        ServerPlayer player = playerAt(10);
        BlockPos boiler = new BlockPos(8, 64, 0);
        place(player, TIBAMBlocks.BOILER.get(), boiler, 180f);
        hold(player, new ItemStack(TIBAMBlocks.FUME_HOOD_DUCT.get(), 4));
        // One duct on the boiler's top, with open air above it, gives an open vent.
        Game.rightClick(player, boiler, Direction.UP);
        assertTrue(BoilerBlock.hasOpenVent(level, boiler));
        stone(boiler.m_6630_(2));
        assertFalse(BoilerBlock.hasOpenVent(level, boiler), "a capped duct vents nowhere, though the sky beside it is open");
        // Only a boiler or tank below joins a duct: one beside it does not.
        Game.rightClick(player, boiler.m_7918_(1, -1, 0), Direction.UP);
        // The block east of the boiler is the duct just placed beside it; it has no connections at
        // all.
        assertEquals(List.of(), connections(boiler.m_122029_()));

        BlockPos tankBoiler = new BlockPos(12, 64, 0);
        place(player, TIBAMBlocks.BOILER.get(), tankBoiler, 180f);
        hold(player, new ItemStack(TIBAMBlocks.BOILER_TANK.get()));
        // The tank goes on the boiler, and the next click puts the duct on the tank, two above the
        // boiler.
        Game.rightClick(player, tankBoiler, Direction.UP);
        hold(player, new ItemStack(TIBAMBlocks.FUME_HOOD_DUCT.get()));
        Game.rightClick(player, tankBoiler.m_7494_(), Direction.UP);
        // The duct joins down to the tank, so the tank carries the boiler's vent through it.
        assertEquals(List.of(Direction.DOWN), connections(tankBoiler.m_6630_(2)));
        assertTrue(BoilerBlock.hasOpenVent(level, tankBoiler));
        stone(tankBoiler.m_6630_(3));
        // Capping the block above that duct closes the vent through the tank as well.
        assertFalse(BoilerBlock.hasOpenVent(level, tankBoiler));
    }
}
