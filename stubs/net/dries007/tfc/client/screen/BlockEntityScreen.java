package net.dries007.tfc.client.screen;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.dries007.tfc.common.container.BlockEntityContainer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

// Stand-in for TerraFirmaCraft's BlockEntityScreen (with its TFCContainerScreen base): a container screen over the menu's block entity,
// drawing its background texture, then the screen, then the tooltip; drawDisabled greys out a range of slots.
public class BlockEntityScreen<B extends InventoryBlockEntity<?>, C extends BlockEntityContainer<B>> extends AbstractContainerScreen<C> {
    protected final B blockEntity;
    protected final ResourceLocation texture;

    public BlockEntityScreen(C container, Inventory playerInventory, Component name, ResourceLocation texture) {
        super(container, playerInventory, name);
        this.blockEntity = container.getBlockEntity();
        this.texture = texture;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280218_(texture, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    }

    // a white veil over the menu slots start..end (menu indices), drawn with the labels
    protected void drawDisabled(GuiGraphics graphics, int start, int end) {
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.f_40219_ >= start && slot.f_40219_ <= end) {
                graphics.m_280024_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x75FFFFFF, 0x75FFFFFF);
            }
        }
    }
}
