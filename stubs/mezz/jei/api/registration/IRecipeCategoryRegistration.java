package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

// Stand-in for JEI's IRecipeCategoryRegistration: where a plugin adds its recipe categories.
public interface IRecipeCategoryRegistration {
    IJeiHelpers getJeiHelpers();

    void addRecipeCategories(IRecipeCategory<?>... categories);
}
