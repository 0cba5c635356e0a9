package mezz.jei.api.recipe;

// Stand-in for JEI's IFocusGroup: skeleton, members added from the mod's callers.
public interface IFocusGroup {
}
