package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

// Stand-in for JEI's IRecipeLayoutBuilder: a category lays out one recipe's slots through it.
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
