/*
 * Supplies a fixed twelve-value palette and one background image to AbstractSteamEngineScreen for
 * the single piston engine. The palette goes to the superclass constructor, and the renderTexture
 * override draws the backdrop.
 */
package dalbevik.tfcitembarrelsandmore.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import dalbevik.tfcitembarrelsandmore.common.container.SinglePistonEngineContainer;

/** Brass-themed engine panel for the single piston engine. */
public class SinglePistonEngineScreen extends AbstractSteamEngineScreen<SinglePistonEngineContainer>
{
    private static final ResourceLocation BACKGROUND = new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/piston_engine.png");

    /**
     * Twelve int colour values passed unchanged to the superclass. Some repeat: the first and
     * ninth, the fifth and twelfth, and the seventh and eleventh.
     */
    private static final Palette BRASS = new Palette(
        -12965352,
        -7576536,
        -3630271,
        -13491958,
        13146945,
        -2840501,
        -15068664,
        -11914472,
        -12965352,
        -9744856,
        -15068664,
        13146945
    );

    public SinglePistonEngineScreen(SinglePistonEngineContainer container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title, BRASS);
    }

    @Override
    protected void renderTexture(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Draws all of BACKGROUND from texture coordinate 0,0. f_97726_ by f_97727_ is given as
        // both the drawn size and the texture size, so the image file must have those dimensions.
        graphics.m_280163_(BACKGROUND, f_97735_, f_97736_, 0.0f, 0.0f, f_97726_, f_97727_, f_97726_, f_97727_);
    }
}
