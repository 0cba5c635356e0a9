/*
 * A button for the item barrel screen that sends a request to the server and draws its sprite from
 * the barrel screen's background texture. Pressing it sends a ScreenButtonPacket with id 0. The
 * sprite is chosen on every draw from the SEALED property of the barrel's block state, so the look
 * follows the block state rather than the click.
 */
package dalbevik.tfcitembarrelsandmore.client.screen.button;

import net.dries007.tfc.client.RenderHelpers;
import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.network.PacketHandler;
import net.dries007.tfc.network.ScreenButtonPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

import dalbevik.tfcitembarrelsandmore.client.screen.ItemBarrelScreen;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;

/*
    Seal toggle button for the item barrel screen; the texture follows the barrel's SEALED state.
 */
public class ItemBarrelSealButton extends Button
{
    private final ItemBarrelBlockEntity barrel;

    public ItemBarrelSealButton(ItemBarrelBlockEntity barrel, int guiLeft, int guiTop, Component tooltip)
    {
        // Placed at offset 123,35 inside the panel, 20 pixels square. The lambda does nothing, and
        // the press behaviour lives in the m_5691_ override.
        super(guiLeft + 123, guiTop + 35, 20, 20, tooltip, pressable -> {}, RenderHelpers.NARRATION);
        m_257544_(Tooltip.m_257550_(tooltip));
        this.barrel = barrel;
    }

    @Override
    public void m_5691_()
    {
        // Sends id 0 with a null payload to the server. No barrel state is changed locally here.
        PacketHandler.send(PacketDistributor.SERVER.noArg(), new ScreenButtonPacket(0, null));
        m_7435_(Minecraft.m_91087_().m_91106_());
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks)
    {
        // Sealed selects the sprite at v 0 and unsealed the one at v 20, both at u 236 on a 256 by
        // 256 sheet.
        final int textureY = barrel.m_58900_().m_61143_(SealableDeviceBlock.SEALED) ? 0 : 20;
        graphics.m_280163_(ItemBarrelScreen.BACKGROUND, m_252754_(), m_252907_(), 236F, (float)textureY, 20, 20, 256, 256);
    }
}
