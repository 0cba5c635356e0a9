/*
 * Checks that the grinder, expeller press and smoke shack each find a recipe in the loaded recipe
 * data for their intended input, and that the found recipe gives the expected output. Each device
 * is also checked against a near-miss input, for which its lookup must return null. All three
 * tests share one booted overworld held in a static field, so the @BeforeAll boot must run before
 * any of them.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.fluids.TFCFluids;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.common.recipes.inventory.ItemStackInventory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.recipes.ExpellerPressRecipe;
import dalbevik.tfcitembarrelsandmore.common.recipes.GrinderRecipe;
import dalbevik.tfcitembarrelsandmore.common.recipes.SmokeShackRecipe;

/** The mod's recipes load from its data through its own serializers, and each device's lookup finds them. */
class RecipeDataTest {
    /**
     * Set once by boot and then read by every test, both for the recipe lookups and for building
     * the results.
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        level = Game.boot().overworld();
    }

    /**
     * Builds a stack of the TFC food item registered for the given Food entry, leaving the count
     * at the stack's default.
     */
    static ItemStack stack(Food food) {
        return new ItemStack(TFCItems.FOOD.get(food).get());
    }

    @Test
    void grinderGroundsRawMeatAndNothingElse() {
        GrinderRecipe recipe = GrinderRecipe.getRecipe(level, new ItemStackInventory(stack(Food.BEEF)));
        assertNotNull(recipe);
        // Assembling from a fresh inventory of the same raw beef must give exactly one raw ground
        // beef.
        ItemStack result = recipe.m_5874_(new ItemStackInventory(stack(Food.BEEF)), level.m_9598_());
        assertSame(TIBAMItems.RAW_GROUND_BEEF.get(), result.m_41720_());
        assertEquals(1, result.m_41613_());
        // Cooked beef is the negative case: only raw meat matches, so this lookup must come back
        // null.
        assertNull(GrinderRecipe.getRecipe(level, new ItemStackInventory(stack(Food.COOKED_BEEF))));
    }

    @Test
    void pressTurnsOlivePasteIntoOilAndPressCake() {
        ExpellerPressRecipe recipe = ExpellerPressRecipe.getRecipe(level, new ItemStack(TFCItems.OLIVE_PASTE.get()));
        assertNotNull(recipe);
        FluidStack oil = recipe.getResultFluid();
        assertSame(TFCFluids.OLIVE_OIL, oil.getFluid());
        // The recipe must give 100 units of olive oil, with 50 as its minimum fluid result and 600
        // ticks of pressing.
        assertEquals(100, oil.getAmount());
        assertEquals(50, recipe.getResultFluidMin());
        assertEquals(600, recipe.getPressTicks());
        assertSame(TIBAMItems.PRESS_CAKE.get(), recipe.m_8043_(level.m_9598_()).m_41720_());
        // Whole olives, as opposed to olive paste, must find no press recipe.
        assertNull(ExpellerPressRecipe.getRecipe(level, stack(Food.OLIVE)));
    }

    @Test
    void smokeShackCooksRawSausagesOnly() {
        ItemStack raw = new ItemStack(TIBAMItems.RAW_BEEF_SAUSAGE.get());
        SmokeShackRecipe recipe = SmokeShackRecipe.getRecipe(level, raw);
        assertNotNull(recipe);
        assertSame(TIBAMItems.BEEF_SAUSAGE.get(), recipe.assemble(new ItemStackInventory(raw), level.m_9598_()).m_41720_());
        // The smoked sausage is itself the recipe's output, and feeding it back in must find no
        // recipe.
        assertNull(SmokeShackRecipe.getRecipe(level, new ItemStack(TIBAMItems.BEEF_SAUSAGE.get())));
    }
}
