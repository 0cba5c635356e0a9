/*
 * Drives each mod menu through the client side. A block is placed and clicked on the server, and
 * the newest screen sent through NetworkHooks is rebuilt into a client menu and screen. Clicks at
 * screen-relative offsets are then checked against the block state or block entity they change.
 * Gauge tests redraw after ticking the game and compare fill counts and tooltips with the block
 * entity's values. The player and level are statics set once in boot and shared by every test.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dev.lambdaurora.lambdynlights.api.item.ItemLightSources;
import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;

/** What the client player handles: each menu's screen and its controls (J31), the held lamp's light (J36). */
class ClientScreensTest {
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        Game.bootClient();
        player = SteamRig.playerAt(0);
        level = player.m_284548_();
        // The one ServerPlayer is handed to the channel and to Game as the client player, so the
        // screens built here act for the same player whose blocks the tests inspect.
        SimpleChannel.setClientPlayer(player);
        Game.clientPlayer(player);
    }

    /** The player places the block at (x, 64, -2) and right-clicks it (sneaking for hammers); the client opens the screen of the menu sent. */
    static AbstractContainerScreen<?> open(RegistryObject<Block> block, int x, boolean sneak) {
        // Every block opened this way sits at y 64, z -2, so callers pass distinct x values to
        // keep blocks from replacing each other.
        BlockPos pos = new BlockPos(x, 64, -2);
        SteamRig.place(player, block.get(), pos, 180);
        return open(pos, Direction.SOUTH, sneak, block.getId().toString());
    }

    /** The player right-clicks the block's face with an empty hand; the client opens and draws the screen of the menu sent. */
    static AbstractContainerScreen<?> open(BlockPos pos, Direction face, boolean sneak, String what) {
        Game.click(player, pos, face, ItemStack.f_41583_, sneak);
        // Only the newest entry of the opened-screen list is read, so this relies on the click
        // having just sent one; the message names the block if the player's open menu differs.
        NetworkHooks.OpenedScreen sent = NetworkHooks.getOpenedScreens().get(NetworkHooks.getOpenedScreens().size() - 1);
        assertEquals(sent.menu(), player.f_36096_, what);
        // The menu is built anew from the sent window id and extra data rather than reusing the
        // server's menu object.
        var menu = sent.menu().m_6772_().create(sent.windowId(), player.m_150109_(), sent.extraData());
        AbstractContainerScreen<?> screen = MenuScreens.create(menu.m_6772_(), menu, player.m_150109_(), Component.m_237113_("menu"));
        Minecraft.m_91087_().m_91152_(screen);
        screen.m_88315_(new GuiGraphics(), 0, 0, 0);
        screen.m_86600_();
        return screen;
    }

    static void click(AbstractContainerScreen<?> screen, int x, int y) {
        // Offsets count from the screen's top-left corner, so (133, 45) is 133 pixels right of
        // getGuiLeft; the assertion fails if the screen reports the click unhandled.
        assertTrue(screen.m_6375_(screen.getGuiLeft() + x, screen.getGuiTop() + y, 0));
    }

    @Test
    void eachMenuOpensItsScreenWhoseControlsSendTheirPackets() {
        List<RegistryObject<Block>> plain = List.of(TIBAMBlocks.BOILER, TIBAMBlocks.BOILER_TANK, TIBAMBlocks.EXPELLER_PRESS,
                TIBAMBlocks.SMOKE_SHACKS.get(TIBAMBlocks.Wood.OAK), TIBAMBlocks.PNEUMATIC_POWER_HAMMER);
        // Index i goes to x = i - 4, so these five take x -4 through 0 and the later blocks take 1
        // through 4; only index 4, the pneumatic hammer, is opened sneaking.
        for (int i = 0; i < plain.size(); i++) open(plain.get(i), i - 4, i == 4);

        AbstractContainerScreen<?> barrel = open(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK), 1, false);
        click(barrel, 133, 45);
        assertTrue(level.m_8055_(new BlockPos(1, 64, -2)).m_61143_(SealableDeviceBlock.SEALED));

        AbstractContainerScreen<?> engine = open(TIBAMBlocks.SINGLE_PISTON_ENGINE, 2, false);
        click(engine, 102, 41);
        click(engine, 123, 10);
        SinglePistonEngineBlockEntity engineBe = (SinglePistonEngineBlockEntity) level.m_7702_(new BlockPos(2, 64, -2));
        // The click at (102, 41) must set the throttle to 50 and the one at (123, 10) the bleeder
        // tier to 1.
        assertEquals(List.of(50, 1), List.of(engineBe.getThrottle(), engineBe.getBleederTier()));

        AbstractContainerScreen<?> compressor = open(TIBAMBlocks.AIR_COMPRESSOR, 3, false);
        click(compressor, 123, 10);
        click(compressor, 123, 10);
        // The same (123, 10) spot clicked twice on the compressor leaves the bleeder rate at 2,
        // one step per click.
        assertEquals(2, ((AirCompressorBlockEntity) level.m_7702_(new BlockPos(3, 64, -2))).getBleederRate());

        // The hammer lists the anvil recipes its die allows that the client player has an input for; a click on a row primes it.
        AbstractContainerScreen<?> hammerScreen = open(TIBAMBlocks.MECHANICAL_POWER_HAMMER, 4, true);
        MechanicalPowerHammerBlockEntity hammer = (MechanicalPowerHammerBlockEntity) level.m_7702_(new BlockPos(4, 64, -2));
        hammer.getHammerInventory().setStackInSlot(0, new ItemStack(TFCItems.ANVILS.get(Metal.Default.WROUGHT_IRON).get()));
        hammer.getHammerInventory().setStackInSlot(2, new ItemStack(TIBAMItems.ROD_DIE.get()));
        // The ingot and double ingot go to the client player's inventory, since the listed recipes
        // depend on inputs that player holds.
        for (Metal.ItemType type : List.of(Metal.ItemType.INGOT, Metal.ItemType.DOUBLE_INGOT)) {
            Minecraft.m_91087_().f_91074_.m_150109_().m_36054_(new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.WROUGHT_IRON).get(type).get()));
        }
        hammerScreen.m_86600_();
        // The row at (44, 39) must hold the sheet recipe for this click to prime
        // PowerHammerTest.SHEET.
        click(hammerScreen, 44, 39);
        assertEquals(PowerHammerTest.SHEET, hammer.getPrimedRecipeId());
    }

    /** The screen drawn anew with the mouse at (x, y) inside it. */
    static GuiGraphics draw(AbstractContainerScreen<?> screen, int x, int y) {
        GuiGraphics graphics = new GuiGraphics();
        // Mouse coordinates are offset by the screen's origin as in click; a fresh GuiGraphics
        // holds nothing from earlier draws, so its fills and tooltips are this draw's alone.
        screen.m_88315_(graphics, screen.getGuiLeft() + x, screen.getGuiTop() + y, 0);
        return graphics;
    }

    @Test
    void gaugesAndTheirTooltipsFollowTheBlockEntitysValues() {
        SinglePistonEngineBlockEntity engine = SteamRig.engine(player, -3);
        BlockPos boiler = engine.m_58899_().m_122019_();
        // The engine's water bar tells the water the bucket poured into its tank.
        AbstractContainerScreen<?> engineScreen = open(engine.m_58899_(), Direction.UP, false, "engine");
        assertEquals(engine.getWaterAmount() + " / " + engine.getWaterCapacity() + " mB", draw(engineScreen, 9, 9).tooltips().get(0).getString());

        // The boiler's temperature bar fills one row per 1600 / 48 degrees once lit, and its tooltip reads the heat.
        AbstractContainerScreen<?> boilerScreen = open(boiler, Direction.UP, false, "boiler");
        // The unlit boiler's fill count is the baseline the heated count is compared with.
        int cold = draw(boilerScreen, 0, 0).fills();
        SteamRig.light(player, boiler);
        Game.boot().tick(400);
        BoilerBlockEntity boilerBe = (BoilerBlockEntity) level.m_7702_(boiler);
        float temperature = boilerBe.getTemperature();
        assertTrue(temperature > 80, "the boiler heats up");
        // Burnt fuel may have left ash, which the bar shows as one more fill over the heat.
        assertEquals(cold + (int) (48 * temperature / 1600) + (boilerBe.getAshCount() > 0 ? 1 : 0), draw(boilerScreen, 0, 0).fills());
        // The tooltip must contain the temperature with one decimal, such as 812.3°C.
        assertTrue(draw(boilerScreen, 13, 28).tooltips().get(0).getString().contains(String.format("%.1f°C", temperature)));
    }

    @Test
    void aHeldLitLampGivesTheDynamicLightOfItsModeButNoneUnderWater() {
        ItemStack lamp = ExplorationLampTest.litSearchLamp(10);
        // The second getLuminance argument is the underwater flag: the lit SEARCH lamp gives 15 in
        // air and 0 under water.
        assertEquals(List.of(15, 0), List.of(ItemLightSources.getLuminance(lamp, false), ItemLightSources.getLuminance(lamp, true)));
        ExplorationLampBlockItem.setModeOnStack(lamp, ExplorationLampBlockEntity.Mode.AREA);
        // Switched to AREA, the same lamp gives 14.
        assertEquals(14, ItemLightSources.getLuminance(lamp, false));
        ExplorationLampBlockItem.setLit(lamp, false);
        assertEquals(0, ItemLightSources.getLuminance(lamp, false));
    }
}
