/*
 * Builds steam rigs through the shared SteamRig helpers, an engine placed in front of a boiler and
 * linked by a rod, then ticks the booted loader and checks the engine's state, the boiler's link
 * and the items dropped. The first test fills water through the engine's menu, sets throttle and
 * bleeder by packet, mounts an axle and checks the speed that reaches the rotation network. The
 * second compares steam use of an idle and a running engine and lets the boiler break the link.
 * The third covers the rod without a boiler and its removal by a sneaking player.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.SteamRig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.container.SinglePistonEngineContainer;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** J11: the single piston engine linked to a lit boiler, watered, set by packet, turning an axle. */
class SinglePistonEngineTest {
    private final ModLoader loader = Game.boot();
    private final ServerLevel level = loader.overworld();

    @Test
    void playerRunsTheEngineFromItsBoiler() {
        ServerPlayer player = playerAt(0);
        // Sets the player that the channel's packets, such as the throttle and bleeder settings
        // below, are handled for.
        SimpleChannel.setClientPlayer(player);
        SinglePistonEngineBlockEntity engine = engine(player, 0);
        BlockPos pos = engine.m_58899_();
        assertTrue(level.m_8055_(pos).m_61143_(SinglePistonEngineBlock.LINKED) && level.m_8055_(pos.m_122019_()).m_61143_(BoilerBlock.LINKED));
        assertEquals(1000, engine.getWaterTank().getFluidAmount());

        hold(player, ItemStack.f_41583_);
        Game.rightClick(player, pos, Direction.EAST);
        assertInstanceOf(SinglePistonEngineContainer.class, player.f_36096_);
        player.m_150109_().m_36054_(waterBucket());
        // Index 2 + 27 counts past two engine slots and the 27 main inventory slots to the first
        // hotbar slot, where the bucket went because the hand was just emptied.
        player.f_36096_.m_150399_(2 + 27, 0, ClickType.QUICK_MOVE, player);
        TIBAMNetwork.setThrottle(pos, 50);
        TIBAMNetwork.setBleederTier(pos, 1);
        player.m_6915_();
        assertEquals(List.of(50, 1), List.of(engine.getThrottle(), engine.getBleederTier()));
        hold(player, new ItemStack(TIBAMBlocks.CAST_IRON_AXLE.get()));
        // The axle goes on the north face, the position whose rotation node is read at the end.
        Game.rightClick(player, pos, Direction.NORTH);
        light(player, pos.m_122019_());

        int ticks = 0;
        // Bounded at 1000 ticks; pressure must stay under 10 psi until the engine starts, and
        // exactly 10 is checked once it runs.
        while (!engine.isRunning() && ticks++ < 1000) {
            assertTrue(engine.getPsi() < 10);
            loader.tick(1);
        }
        assertEquals(10, engine.getPsi());
        assertEquals(TFCItems.WOODEN_BUCKET.get(), engine.getInventory().getStackInSlot(SinglePistonEngineBlockEntity.SLOT_WATER_OUT).m_41720_());
        // The tank held 1000 and the bucket added 1000, so steam use shows as anything below 2000.
        assertTrue(engine.getWaterTank().getFluidAmount() < 2000);
        loader.tick(100);
        // The last factor matches the throttle of 50; at 10 psi the speed is base speed × 0.1 ×
        // multiplier × 0.5.
        float expected = TIBAMConfig.baseSpeedRadPerTick() * engine.getPsi() / 100f * TIBAMConfig.SERVER.engineMaxSpeedMultiplier.get().floatValue() * 0.5f;
        assertEquals(expected, engine.getSourceRotation().speed(), 1e-6);
        assertEquals(expected, RotationNetworkManager.get(level).getNode(pos.m_122012_()).rotation().speed(), 1e-6);
    }

    @Test
    void runningDrainsSteamAndWorkingPressureKeepsItTurning() {
        ServerPlayer player = playerAt(10);
        SimpleChannel.setClientPlayer(player);
        SinglePistonEngineBlockEntity idle = engine(player, 8);
        SinglePistonEngineBlockEntity running = engine(player, 12);
        // A throttle of 0 keeps this engine from running, so its steam is the baseline for the
        // running one.
        TIBAMNetwork.setThrottle(idle.m_58899_(), 0);
        light(player, idle.m_58899_().m_122019_());
        light(player, running.m_58899_().m_122019_());

        while (running.getPsi() < 20) loader.tick(1);
        assertFalse(idle.isRunning());
        assertTrue(running.getSteam() < idle.getSteam(), running.getSteam() + " vs " + idle.getSteam());
        // At WORKING pressure (30 psi) the engine keeps turning; the boiler, past 1000 °C, pops the rod at about 34 psi.
        while (running.getPsi() < 30 && !running.m_58901_()) loader.tick(1);
        loader.tick(1);
        assertTrue(running.isRunning() && !running.m_58901_(), "psi " + running.getPsi());
        while (level.m_8055_(running.m_58899_()).m_61143_(SinglePistonEngineBlock.LINKED)) loader.tick(1);
        loader.tick(1);
        assertFalse(running.isRunning() || running.m_58901_());
        assertFalse(level.m_8055_(running.m_58899_().m_122019_()).m_61143_(BoilerBlock.LINKED));
        // The helper links with a copper rod, which drops at the engine when the link breaks.
        assertEquals(1, dropped(level, running.m_58899_(), rod(Metal.Default.COPPER).m_41720_()));
    }

    @Test
    void theRodNeedsABoilerBehindAndComesBackToASneakingHand() {
        ServerPlayer player = playerAt(-10);
        BlockPos lone = new BlockPos(-13, 64, -1);
        place(player, TIBAMBlocks.SINGLE_PISTON_ENGINE.get(), lone, 0f);
        hold(player, rod(Metal.Default.COPPER));
        Game.rightClick(player, lone, Direction.SOUTH);
        assertEquals("message.tfc_item_barrels_and_more.engine.no_boiler", player.getMessages().get(0).text().getString());

        BlockPos pos = engine(player, -9).m_58899_();
        // A sneaking empty-handed click unlinks both blocks and drops the rod.
        Game.click(player, pos, Direction.SOUTH, ItemStack.f_41583_, true);
        assertFalse(level.m_8055_(pos).m_61143_(SinglePistonEngineBlock.LINKED) || level.m_8055_(pos.m_122019_()).m_61143_(BoilerBlock.LINKED));
        assertEquals(1, dropped(level, pos, rod(Metal.Default.COPPER).m_41720_()));
    }
}
