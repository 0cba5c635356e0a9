/*
 * Tests smoke shacks standing on boilers. The boot step registers an extra TFC fuel at 700 °C so
 * that smoking can be reached below the grilling heat. `shack` builds a boiler, loads and lights
 * it (or lays stone), puts a shack on top and opens its menu. `load` shift-clicks stacks into that
 * open menu. The tests then tick and read menu slots for food traits, and read data values for
 * cycle progress and length.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.BarrelPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTrait;
import net.dries007.tfc.common.capabilities.food.FoodTraits;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Fuel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMFoodTraits;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;

/** J8 smoke shack: meat over a lit boiler is smoked, or cooked by its recipe, after the shack's cycle. */
class SmokeShackTest {
    static ModLoader loader;
    static ServerPlayer player;
    static ServerLevel level;
    /**
     * Holds the item that the fuel entry registered in boot matches, so loading it into a boiler
     * gives the 700 °C fire.
     */
    static Item log;

    @BeforeAll
    static void boot() {
        loader = Game.boot();
        player = Game.player();
        level = player.m_284548_();
        // TFC's log fuels (about 700 C) are not in the stand-in's data, which has charcoal only (1350 C, where the
        // shack grills): one is registered here through TFC's fuel table, with lumber standing in for the log.
        log = TFCItems.LUMBER.get(Wood.OAK).get();
        Fuel.MANAGER.load(new ResourceLocation("tfc", "oak_log"), JsonParser.parseString(
                "{\"ingredient\": {\"item\": \"tfc:wood/lumber/oak\"}, \"duration\": 2000, \"temperature\": 700}").getAsJsonObject());
    }

    /** A shack placed on a boiler lit with four of the fuel (on stone when fuel is null) at x; its menu is left open. */
    static BlockPos shack(int x, Item fuel) {
        // The boiler goes on top of y 63, and the shack on the boiler at y 65. The shack's
        // position is returned.
        BlockPos below = new BlockPos(x, 64, -2);
        if (fuel == null) {
            // Without fuel, stone gives the shack a base but no heat.
            level.m_46597_(below, Blocks.STONE.m_49966_());
        } else {
            hold(player, new ItemStack(TIBAMBlocks.BOILER.get().m_5456_()));
            Game.rightClick(player, below.m_7495_(), Direction.UP);
            hold(player, new ItemStack(fuel, 4));
            Game.rightClick(player, below, Direction.NORTH);
            hold(player, new ItemStack(TFCItems.FIRESTARTER.get()));
            Game.rightClick(player, below, Direction.NORTH);
        }
        hold(player, new ItemStack(TIBAMBlocks.SMOKE_SHACKS.get(TIBAMBlocks.Wood.OAK).get().m_5456_()));
        Game.rightClick(player, below, Direction.UP);
        // With an empty hand, the final click opens the shack's menu instead of placing anything.
        hold(player, ItemStack.f_41583_);
        Game.rightClick(player, below.m_7494_(), Direction.UP);
        return below.m_7494_();
    }

    /** Shift-clicks a stack from the hotbar into the open shack menu. */
    static void load(ItemStack stack) {
        player.m_150109_().m_6836_(1, stack);
        // The index counts past the two shack slots and the 27 main-inventory slots to reach
        // hotbar slot 1, where the stack was just put.
        player.f_36096_.m_150399_(2 + 27 + 1, 0, ClickType.QUICK_MOVE, player);
    }

    static boolean has(AbstractContainerMenu menu, int slot, FoodTrait trait) {
        return FoodCapability.hasTrait(menu.m_38853_(slot).m_7993_(), trait);
    }

    @Test
    void meatOverALitBoilerIsSmokedAfterTheCycleAndTheMenuShowsTheProgress() {
        shack(0, log);
        AbstractContainerMenu menu = player.f_36096_;
        load(food(Food.BEEF, 3));
        // Halfway through the cycle, data 1 reports the 6000-tick length and data 0 the progress.
        // The range allows for the few ticks before the fire caught.
        loader.tick(3000);
        assertEquals(6000, menu.getData(1));
        assertTrue(menu.getData(0) > 2900 && menu.getData(0) <= 3000);
        assertFalse(has(menu, 0, TIBAMFoodTraits.SMOKED));
        // 3000 + 3100 = 6100 ticks passes the 6000-tick cycle once. The three beef are smoked and
        // keep their count, and progress restarts, about 100 ticks into the next cycle.
        loader.tick(3100);
        assertTrue(has(menu, 0, TIBAMFoodTraits.SMOKED));
        assertEquals(3, menu.m_38853_(0).m_7993_().m_41613_());
        assertTrue(menu.getData(0) < 200);
    }

    @Test
    void aRecipeCooksTheMeatAboveBrightRedItIsGrilledAndWithoutHeatNothingChanges() {
        shack(2, log);
        AbstractContainerMenu cooking = player.f_36096_;
        ItemStack ground = new ItemStack(TIBAMItems.RAW_GROUND_BEEF.get(), 2);
        long created = FoodCapability.get(ground).getCreationDate();
        load(ground);
        // The olive is refused: menu slot 1 stays empty, so only meat enters.
        load(food(Food.OLIVE, 1));
        assertTrue(cooking.m_38853_(1).m_7993_().m_41619_());
        // A charcoal boiler runs hot enough to grill rather than smoke.
        shack(4, Items.CHARCOAL);
        AbstractContainerMenu grilling = player.f_36096_;
        load(food(Food.PORK, 1));
        shack(-2, null);
        AbstractContainerMenu cold = player.f_36096_;
        load(food(Food.MUTTON, 1));
        // 6100 ticks completes one cycle in all three shacks at once.
        loader.tick(6100);

        ItemStack cooked = cooking.m_38853_(0).m_7993_();
        // The recipe turns the raw ground beef into cooked, keeps the count of 2 and the original
        // creation date, and still adds the smoked trait.
        assertTrue(cooked.m_150930_(TIBAMItems.COOKED_GROUND_BEEF.get()) && cooked.m_41613_() == 2);
        assertEquals(created, FoodCapability.get(cooked).getCreationDate());
        assertTrue(has(cooking, 0, TIBAMFoodTraits.SMOKED));
        assertTrue(has(grilling, 0, FoodTraits.WOOD_GRILLED) && !has(grilling, 0, TIBAMFoodTraits.SMOKED));
        assertFalse(has(cold, 0, TIBAMFoodTraits.SMOKED) || has(cold, 0, FoodTraits.WOOD_GRILLED));
        // With no heat, progress never leaves 0.
        assertEquals(0, cold.getData(0));
    }
}
