/*
 * Exercises boiler tanks set up by the SteamRig helpers: water added through the tank menu,
 * throttle and bleeder tier set by TIBAMNetwork packets, engines linked with metal rods, and the
 * pressure reached after thousands of ticks. Each test instance calls Game.boot and takes the
 * overworld from the loader, and each test places its rigs at its own x positions so they don't
 * interfere while the clock runs. Results are read from the tank block entity's getters and from
 * block state properties on the boiler and the engine.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.SteamRig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.LargeSinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.TripleExpansionEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerTankContainer;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** J10: boiler tanks filled, pressurised over a lit boiler, set from their menu, linked to an engine, ruptured. */
class BoilerTankTest {
    private final ModLoader loader = Game.boot();
    private final ServerLevel level = loader.overworld();

    @Test
    void playerFillsPressurisesAndLinksTheSteelTank() {
        ServerPlayer player = playerAt(0);
        // The packets below are handled as if sent by this player, and the server checks that
        // player's reach, so the client player must be set before setThrottle and setBleederTier
        // are called.
        SimpleChannel.setClientPlayer(player);
        BlockPos engine = new BlockPos(0, 64, -2);
        place(player, TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get(), engine, 0f);
        BoilerTankBlockEntity tank = tank(player, 0, TIBAMBlocks.STEEL_BOILER_TANK.get(), 1);
        BlockPos pos = tank.m_58899_();
        assertTrue(level.m_8055_(pos.m_7495_()).m_61143_(BoilerBlock.STEEL_TANK));
        // A last tank() argument of 1 gives 1000 in the water tank before any bucket is added.
        assertEquals(1000, tank.getWaterTank().getFluidAmount());

        hold(player, ItemStack.f_41583_);
        Game.rightClick(player, pos, Direction.SOUTH);
        BoilerTankContainer menu = assertInstanceOf(BoilerTankContainer.class, player.f_36096_);
        // The water bucket is shift-clicked from menu index 2 + 27 into the tank; after 4000 ticks
        // an empty wooden bucket sits in SLOT_WATER_OUT and the tank holds between 1500 and 2000,
        // the added 1000 less what has turned to steam.
        player.m_150109_().m_36054_(waterBucket());
        menu.m_150399_(2 + 27, 0, ClickType.QUICK_MOVE, player);
        // 80 and 3 lie inside the clamped ranges (at most 100 and 4, per the last test), so they
        // are kept exactly as sent.
        TIBAMNetwork.setThrottle(pos, 80);
        TIBAMNetwork.setBleederTier(pos, 3);
        player.m_6915_();
        assertEquals(80, tank.getThrottle());
        assertEquals(3, tank.getBleederTier());

        // A steel rod on the steel tank links it to the triple expansion engine placed earlier,
        // setting LINKED on the engine block and a linked count of 1.
        hold(player, rod(Metal.Default.STEEL));
        Game.rightClick(player, pos, Direction.SOUTH);
        assertTrue(level.m_8055_(engine).m_61143_(TripleExpansionEngineBlock.LINKED));
        assertEquals(1, tank.getLinkedEngineCount());

        // After 4000 ticks the boiler has heated, the bucket has emptied, the tank is at 10 psi or
        // more and the engine block reports RUNNING.
        loader.tick(4000);
        assertEquals(TFCItems.WOODEN_BUCKET.get(), tank.getInventory().getStackInSlot(BoilerTankBlockEntity.SLOT_WATER_OUT).m_41720_());
        assertTrue(tank.getWaterTank().getFluidAmount() < 2000 && tank.getWaterTank().getFluidAmount() > 1500);
        assertTrue(tank.getPsi() >= 10, "psi " + tank.getPsi());
        assertTrue(level.m_8055_(engine).m_61143_(TripleExpansionEngineBlock.RUNNING));
    }

    @Test
    void pressureSettlesOnTheModelsCurveUntilTheBleederOrTheTankGives() {
        // Four rigs at x 20, 30, 40 and 50: a steel tank with water, a steel tank given 0 that
        // stays dry, a plain BOILER_TANK with its bleeder set to tier 2, and a plain one left
        // without a bleeder setting to burst.
        BoilerTankBlockEntity steel = tank(playerAt(20), 20, TIBAMBlocks.STEEL_BOILER_TANK.get(), 2);
        BoilerTankBlockEntity dry = tank(playerAt(30), 30, TIBAMBlocks.STEEL_BOILER_TANK.get(), 0);
        ServerPlayer player = playerAt(40);
        SimpleChannel.setClientPlayer(player);
        // Only bled is set through the packet path, so only the player at 40 is made the client
        // player.
        BoilerTankBlockEntity bled = tank(player, 40, TIBAMBlocks.BOILER_TANK.get(), 2);
        TIBAMNetwork.setBleederTier(bled.m_58899_(), 2);
        BoilerTankBlockEntity burst = tank(playerAt(50), 50, TIBAMBlocks.BOILER_TANK.get(), 2);

        int bledPeak = 0;
        // 8000 single ticks, rather than one long run, let the bleeder's peak pressure be caught
        // on every tick instead of only the value at the end.
        for (int i = 0; i < 8000; i++) {
            loader.tick(1);
            bledPeak = Math.max(bledPeak, bled.getPsi());
        }
        // Charcoal holds the boiler near 1350 C: 100 * ((1350 - 100) / 1400) ^ 1.56 = 83.8 psi at equilibrium.
        assertTrue(steel.getPsi() >= 80 && steel.getPsi() <= 84, "steel " + steel.getPsi());
        // With no water there is neither pressure nor steam.
        assertEquals(List.of(0, 0), List.of(dry.getPsi(), dry.getSteam()));
        // WORKING's top (59) plus a 1..2 psi margin opens the bleeder at 61, well short of the cast-iron limit of 60 + 6.
        assertEquals(60, bledPeak);
        // The bled tank is still in place at its 60 psi peak, while burst is removed and its
        // position is left empty.
        assertFalse(bled.m_58901_());
        assertTrue(burst.m_58901_());
        assertTrue(level.m_8055_(burst.m_58899_()).m_60795_());
    }

    @Test
    void eachTankTakesItsOwnRodAndOneEngine() {
        ServerPlayer player = playerAt(-20);
        place(player, TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get(), new BlockPos(-16, 64, -2), 0f);
        BoilerTankBlockEntity steel = tank(player, -16, TIBAMBlocks.STEEL_BOILER_TANK.get(), 0);
        hold(player, rod(Metal.Default.STEEL));
        Game.rightClick(player, steel.m_58899_(), Direction.SOUTH);
        assertFalse(level.m_8055_(new BlockPos(-16, 64, -2)).m_61143_(LargeSinglePistonEngineBlock.LINKED));

        // Two engines, at x -23 and -21, stand either side of the plain tank at x -22, yet the
        // count below shows it links only one.
        place(player, TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get(), new BlockPos(-23, 64, -2), 0f);
        place(player, TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get(), new BlockPos(-21, 64, -2), 0f);
        BoilerTankBlockEntity iron = tank(player, -22, TIBAMBlocks.BOILER_TANK.get(), 0);
        // The plain tank refuses a steel rod; of the two cast-iron rods, the first links one
        // engine and the second is refused, so the hand still holds one rod and the tank's count
        // stays at 1.
        hold(player, rod(Metal.Default.STEEL));
        Game.rightClick(player, iron.m_58899_(), Direction.SOUTH);
        assertEquals(0, iron.getLinkedEngineCount());
        hold(player, rod(Metal.Default.CAST_IRON));
        Game.rightClick(player, iron.m_58899_(), Direction.SOUTH);
        hold(player, rod(Metal.Default.CAST_IRON));
        Game.rightClick(player, iron.m_58899_(), Direction.SOUTH);
        assertEquals(1, iron.getLinkedEngineCount());
        assertEquals(1, held(player).m_41613_());
        // Across the rod clicks in this test exactly two no_engines messages are recorded, in this
        // order.
        assertEquals(List.of("message.tfc_item_barrels_and_more.tank.no_engines", "message.tfc_item_barrels_and_more.tank.no_engines"),
                player.getMessages().stream().map(m -> m.text().getString()).toList());
    }

    @Test
    void menuPacketsAreClampedAndNeedAPlayerInReach() {
        ServerPlayer player = playerAt(-40);
        SimpleChannel.setClientPlayer(player);
        BoilerTankBlockEntity tank = tank(player, -40, TIBAMBlocks.BOILER_TANK.get(), 0);
        // 150 and 9 lie outside the accepted ranges and are clamped to 100 and 4.
        TIBAMNetwork.setThrottle(tank.m_58899_(), 150);
        TIBAMNetwork.setBleederTier(tank.m_58899_(), 9);
        assertEquals(List.of(100, 4), List.of(tank.getThrottle(), tank.getBleederTier()));
        // Moved to z 12.5 the player is out of reach, so the next two packets change nothing and
        // the clamped values remain.
        player.m_6034_(-40.5, 64, 12.5);
        TIBAMNetwork.setThrottle(tank.m_58899_(), 30);
        TIBAMNetwork.setBleederTier(tank.m_58899_(), 1);
        assertEquals(List.of(100, 4), List.of(tank.getThrottle(), tank.getBleederTier()));
    }
}
