package mezz.jei.api;

import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;

// Stand-in for JEI's IModPlugin: a mod's JEI plugin; JEI registers its categories, then its recipes.
public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerCategories(IRecipeCategoryRegistration registration) {
    }

    default void registerRecipes(IRecipeRegistration registration) {
    }
}
