package mezz.jei.api.recipe.category;

// Stand-in for JEI's IRecipeCategory: skeleton, members added from the mod's callers.
public interface IRecipeCategory<T> {
}
