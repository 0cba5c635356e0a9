/*
 * Draws the boiler tank screen: the constructor picks one of two palettes by the container's tank
 * tier and hands it to AbstractSteamEngineScreen. This class only supplies the background texture
 * through renderTexture.
 */
package dalbevik.tfcitembarrelsandmore.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerTankContainer;

/**
 * GUI for {@link BoilerTankBlockEntity}.
 *
 * Common controls are drawn by {@link AbstractSteamEngineScreen}; the palette is chosen by tank tier.
 */
public class BoilerTankScreen extends AbstractSteamEngineScreen<BoilerTankContainer>
{
    private static final ResourceLocation BACKGROUND =
        new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/boiler_tank.png");

    // Color palettes
    private static final Palette CAST_IRON = new Palette(
        0xFF1E1E1E, 0xFF5A5A5A, 0xFFAAAAAA, 0xFF1A1A1A, 0xC8C8C8,
        0xFF5A8BAA, 0xFF0A0F14, 0xFF2A2A2A, 0xFF383838, 0xFF606060, 0xFF141414, 0xC8C8C8);

    /**
     * Both palettes list twelve colours in the same order; in each one only the fifth and twelfth
     * lack an alpha byte.
     */
    private static final Palette STEEL = new Palette(
        0xFF14191B, 0xFF44575B, 0xFFB4BFC1, 0xFF0C1416, 0xC7D2D4,
        0xFF5FB8DE, 0xFF081013, 0xFF1C2628, 0xFF283D42, 0xFF829296, 0xFF0C1416, 0xC7D2D4);

    public BoilerTankScreen(BoilerTankContainer container, Inventory inv, Component title)
    {
        // Any tier other than STEEL, including null, gets the cast iron palette.
        super(container, inv, title,
            container.getTier() == BoilerTankBlockEntity.TankTier.STEEL ? STEEL : CAST_IRON);
    }

    /** Render the GUI background texture. */
    @Override
    protected void renderTexture(GuiGraphics gi, float partialTick, int mouseX, int mouseY)
    {
        // Draws the whole texture unscaled at the panel origin.
        gi.m_280163_(BACKGROUND, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_, f_97726_, f_97727_);
    }
}
