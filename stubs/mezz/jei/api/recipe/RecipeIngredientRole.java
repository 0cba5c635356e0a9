package mezz.jei.api.recipe;

// Stand-in for JEI's RecipeIngredientRole: what a slot's ingredients are to the recipe.
public enum RecipeIngredientRole {
    /**
     * JEI also has RENDER_ONLY, which this stub lacks.
     */
    INPUT, OUTPUT, CATALYST
}
