package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

// Stand-in for JEI's IRecipeRegistration: where a plugin adds the recipes of its categories.
public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
