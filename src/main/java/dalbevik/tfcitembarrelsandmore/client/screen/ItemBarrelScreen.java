/*
 * Barrel screen built on BlockEntityScreen that adds a seal toggle button. The button's label and
 * tooltip follow the block state's SEALED property, and they are rechecked on every m_181908_
 * call.
 */
package dalbevik.tfcitembarrelsandmore.client.screen;

import net.dries007.tfc.client.screen.BlockEntityScreen;
import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import dalbevik.tfcitembarrelsandmore.client.screen.button.ItemBarrelSealButton;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.container.ItemBarrelContainer;

public class ItemBarrelScreen extends BlockEntityScreen<ItemBarrelBlockEntity, ItemBarrelContainer> {
    private static final Component SEAL = Component.m_237115_("tfc.tooltip.seal_barrel");
    private static final Component UNSEAL = Component.m_237115_("tfc.tooltip.unseal_barrel");

    public static final ResourceLocation BACKGROUND = new ResourceLocation("tfc_item_barrels_and_more", "textures/gui/item_barrel.png");
    private ItemBarrelSealButton sealButton;

    public ItemBarrelScreen(ItemBarrelContainer container, Inventory playerInventory, Component name) {
        super(container, playerInventory, name, BACKGROUND);
    }

    @Override
    public void m_7856_() {
        super.m_7856_();
        // The button is rebuilt on each m_7856_ call at the panel's top-left, labelled for the
        // action that would undo the current state.
        this.sealButton = new ItemBarrelSealButton(this.blockEntity, getGuiLeft(), getGuiTop(),
            isSealed() ? UNSEAL : SEAL);
        m_142416_(sealButton);
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        // sealButton stays null until m_7856_ has run, so the refresh is skipped before then. The
        // tooltip is rebuilt from the new label so both stay in step.
        if (sealButton != null) {
            sealButton.m_93666_(isSealed() ? UNSEAL : SEAL);
            sealButton.m_257544_(Tooltip.m_257550_(sealButton.m_6035_()));
        }
    }

    private boolean isSealed() {
        // Reads the live block state on each call, so seals made elsewhere show up on the next
        // tick.
        return blockEntity.m_58900_().m_61143_(SealableDeviceBlock.SEALED);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.m_280003_(guiGraphics, mouseX, mouseY);
        if (isSealed()) {
            // Called after the labels are drawn only while sealed, with 0 and 11 passed to
            // drawDisabled.
            drawDisabled(guiGraphics, 0, 11);
        }
    }
}
