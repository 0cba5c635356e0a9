/*
 * Registers the grinder and expeller press categories with JEI and fills each with the matching
 * recipes. Categories are created from JEI's gui helper in registerCategories. In registerRecipes,
 * recipes are read from the client level's recipe manager and passed under each category's
 * RECIPE_TYPE, which ties each list to its category.
 */
package dalbevik.tfcitembarrelsandmore.compat.jei;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;

import dalbevik.tfcitembarrelsandmore.common.recipes.ExpellerPressRecipe;
import dalbevik.tfcitembarrelsandmore.common.recipes.GrinderRecipe;
import dalbevik.tfcitembarrelsandmore.common.recipes.TIBAMRecipes;

@JeiPlugin
public class TIBAMJeiPlugin implements IModPlugin {
    private static final ResourceLocation PLUGIN_ID =
            new ResourceLocation("tfc_item_barrels_and_more", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() { return PLUGIN_ID; }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new GrinderJeiCategory(guiHelper),
                new ExpellerPressJeiCategory(guiHelper));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Recipes come from the recipe manager of the level the client currently holds.
        RecipeManager recipeManager = Minecraft.m_91087_().f_91073_.m_7465_();

        List<GrinderRecipe> grinderRecipes = recipeManager
                .m_44013_(TIBAMRecipes.GRINDER.get());
        // Uses the category's own RECIPE_TYPE, so the recipes land in the grinder category
        // registered above.
        registration.addRecipes(GrinderJeiCategory.RECIPE_TYPE, grinderRecipes);

        List<ExpellerPressRecipe> pressRecipes = recipeManager
                .m_44013_(TIBAMRecipes.EXPELLER_PRESS.get());
        registration.addRecipes(ExpellerPressJeiCategory.RECIPE_TYPE, pressRecipes);
    }
}
