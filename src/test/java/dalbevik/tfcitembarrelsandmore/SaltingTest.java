/*
 * Tests that sealed barrels of meat and salt consume salt on a fixed calendar interval. The boot
 * step sets that interval, and each test ticks the game by multiples of it. `sealedBarrel` places,
 * fills and seals a barrel. A later right-click opens its menu, so that `slot` and `created` read
 * that barrel's contents. Assertions compare salt left per slot and the meat's creation date
 * before and after ticking.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.BarrelPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTraits;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.Powder;
import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

/** J6 salting: a sealed barrel of meat and salt uses salt every interval of calendar time and marks the meat salted. */
class SaltingTest {
    /**
     * Serves as both the configured interval and the tick step, so ticking INTERVAL + 1 crosses
     * exactly one consumption boundary.
     */
    static final int INTERVAL = 100;
    static ModLoader loader;
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        loader = Game.boot();
        player = Game.player();
        // Set once before any test runs, because every tick count below is derived from it.
        TIBAMConfig.SERVER.saltConsumptionInterval.set(INTERVAL);
    }

    static ItemStack salt(int count) {
        return new ItemStack(TFCItems.POWDERS.get(Powder.SALT).get(), count);
    }

    /**
     * Pre-salted meat lets the second test look only at salt use, not at marking.
     */
    static ItemStack salted(Food meat, int count) {
        ItemStack stack = food(meat, count);
        FoodCapability.applyTrait(stack, FoodTraits.SALTED);
        return stack;
    }

    static BlockPos sealedBarrel(int x, ItemStack... stacks) {
        BlockPos pos = place(player, new BlockPos(x, 63, 0), Direction.UP);
        fill(player, pos, stacks);
        pressSeal(player);
        return pos;
    }

    /**
     * Reads from the player's open menu, so the barrel must have been right-clicked open first.
     */
    static long created(int slot) {
        return FoodCapability.get(slot(player, slot)).getCreationDate();
    }

    @Test
    void saltIsUsedEveryIntervalAndMarksAndKeepsTheMeatYoung() {
        BlockPos pos = sealedBarrel(0, food(Food.BEEF, 3), salt(5));
        Game.rightClick(player, pos, Direction.UP);
        long before = created(0);
        // One interval: salt 5 becomes 4, and the creation date moves forward by 100, so the meat
        // does not age while salted.
        loader.tick(INTERVAL + 1);
        assertEquals(4, slot(player, 1).m_41613_());
        assertTrue(FoodCapability.hasTrait(slot(player, 0), FoodTraits.SALTED));
        assertEquals(before + INTERVAL, created(0));
        // A second interval: salt 4 becomes 3, and the date is before + 200.
        loader.tick(INTERVAL);
        assertEquals(3, slot(player, 1).m_41613_());
        assertEquals(before + 2 * INTERVAL, created(0));
    }

    @Test
    void saltUseFollowsTheStacksAndStopsWhenAnythingElseIsInsideOrTheBarrelIsOpen() {
        // One salt per meat stack while there are as many salt stacks; else up to three per meat stack.
        BlockPos even = sealedBarrel(2, salted(Food.BEEF, 1), salted(Food.PORK, 1), salt(4), salt(4));
        // Two meat stacks share one salt stack of 10; the expected 4 left means 6 were taken,
        // three per meat stack.
        BlockPos short_ = sealedBarrel(4, salted(Food.BEEF, 1), salted(Food.PORK, 1), salt(10));
        BlockPos mixed = sealedBarrel(6, salted(Food.BEEF, 1), salt(4), food(Food.OLIVE, 1));
        BlockPos open = place(player, new BlockPos(8, 63, 0), Direction.UP);
        fill(player, open, salted(Food.BEEF, 1), salt(4));
        // One tick run covers all four barrels at once; each is opened afterwards to inspect it.
        loader.tick(INTERVAL + 1);

        // In even, two meat stacks take one salt each, both from slot 2 (4 to 2), leaving slot 3
        // at 4.
        Game.rightClick(player, even, Direction.UP);
        // Taken from the lowest salt slot first.
        assertEquals(2, slot(player, 2).m_41613_());
        assertEquals(4, slot(player, 3).m_41613_());
        Game.rightClick(player, short_, Direction.UP);
        assertEquals(4, slot(player, 2).m_41613_());
        // The olive in mixed stops salt use, and open was never sealed, so both keep all 4.
        Game.rightClick(player, mixed, Direction.UP);
        assertEquals(4, slot(player, 1).m_41613_());
        Game.rightClick(player, open, Direction.UP);
        assertEquals(4, slot(player, 1).m_41613_());
    }
}

