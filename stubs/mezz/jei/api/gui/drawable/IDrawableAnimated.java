package mezz.jei.api.gui.drawable;

// Stand-in for JEI's IDrawableAnimated: a drawable that fills over a cycle of ticks.
public interface IDrawableAnimated extends IDrawable {

    public enum StartDirection {
        LEFT
    }
}
