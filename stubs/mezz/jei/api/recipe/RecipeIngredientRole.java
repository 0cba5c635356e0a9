package mezz.jei.api.recipe;

// Stand-in for JEI's RecipeIngredientRole: skeleton, members added from the mod's callers.
public enum RecipeIngredientRole {
    ;
}
