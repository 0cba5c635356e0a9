package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.drawable.IDrawableAnimated;

// Stand-in for JEI's IDrawableBuilder: builds a drawable from a texture region.
public interface IDrawableBuilder {
    IDrawableAnimated buildAnimated(int ticksPerCycle, IDrawableAnimated.StartDirection startDirection, boolean inverted);
}
