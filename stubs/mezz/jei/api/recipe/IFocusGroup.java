package mezz.jei.api.recipe;

// Stand-in for JEI's IFocusGroup: what the player looks up, handed to setRecipe; the mod reads none.
public interface IFocusGroup {
}
