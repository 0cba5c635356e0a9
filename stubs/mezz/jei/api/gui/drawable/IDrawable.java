package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

// Stand-in for JEI's IDrawable: something a category draws at an offset.
public interface IDrawable {
    void draw(GuiGraphics graphics, int xOffset, int yOffset);
}
