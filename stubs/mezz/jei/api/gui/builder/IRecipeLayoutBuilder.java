package mezz.jei.api.gui.builder;

// Stand-in for JEI's IRecipeLayoutBuilder: skeleton, members added from the mod's callers.
public interface IRecipeLayoutBuilder {
}
