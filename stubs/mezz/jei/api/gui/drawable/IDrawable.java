package mezz.jei.api.gui.drawable;

// Stand-in for JEI's IDrawable: skeleton, members added from the mod's callers.
public interface IDrawable {
}
