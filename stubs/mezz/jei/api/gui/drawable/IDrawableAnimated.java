package mezz.jei.api.gui.drawable;

// Stand-in for JEI's IDrawableAnimated: skeleton, members added from the mod's callers.
public interface IDrawableAnimated extends IDrawable {

    public enum StartDirection {
        ;
    }
}
