package mezz.jei.api.recipe;

// Stand-in for JEI's RecipeType: skeleton, members added from the mod's callers.
public class RecipeType<T> {
}
