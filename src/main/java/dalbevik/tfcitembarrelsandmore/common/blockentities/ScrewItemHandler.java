/*
 * Item storage for the expeller press that limits which stacks each slot takes, and on any change
 * marks the owning entity dirty and for sync, updating the screw block state when the screw slot
 * changes.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import dalbevik.tfcitembarrelsandmore.common.items.PressScrewItem;
import dalbevik.tfcitembarrelsandmore.common.recipes.ExpellerPressRecipe;

class ScrewItemHandler extends ItemStackHandler {
    final InventoryBlockEntity blockEntity;

    ScrewItemHandler(int size, InventoryBlockEntity entity) {
        super(size);
        blockEntity = entity;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Input takes only stacks with a press recipe, and none before a level exists; output
        // takes nothing, so byproducts arrive only via setStackInSlot.
        return switch (slot) {
            case ExpellerPressBlockEntity.SLOT_INPUT ->
                    blockEntity.m_58904_() != null && ExpellerPressRecipe.getRecipe(blockEntity.m_58904_(), stack) != null;
            case ExpellerPressBlockEntity.SLOT_SCREW -> stack.m_41720_() instanceof PressScrewItem;
            case ExpellerPressBlockEntity.SLOT_OUTPUT -> false;
            default -> false;
        };
    }

    @Override
    public int getSlotLimit(int slot) {
        return slot == ExpellerPressBlockEntity.SLOT_SCREW ? 1 : 64;
    }

    @Override
    protected void onContentsChanged(int slot) {
        blockEntity.markDirty();
        blockEntity.markForSync();
        // Screw changes also update the block's SCREW property.
        if (slot == ExpellerPressBlockEntity.SLOT_SCREW)
            ((ExpellerPressBlockEntity) blockEntity).setScrewState();
    }
}
