/*
 * Builds the item barrel menu: a 3×4 grid of block-entity slots plus the player inventory. The
 * barrel's SEALED block-state property gates interaction. While sealed, clicks on barrel slots are
 * dropped and shift-clicks move nothing. A button press from the screen toggles the seal at the
 * barrel's position.
 */
package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.common.capabilities.Capabilities;
import net.dries007.tfc.common.container.BlockEntityContainer;
import net.dries007.tfc.common.container.ButtonHandlerContainer;
import net.dries007.tfc.common.container.CallbackSlot;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;

public class ItemBarrelContainer extends BlockEntityContainer<ItemBarrelBlockEntity> implements ButtonHandlerContainer {

    public static ItemBarrelContainer create(ItemBarrelBlockEntity barrel, Inventory playerInv, int windowId) {
        return new ItemBarrelContainer(windowId, barrel).init(playerInv, 0);
    }

    private ItemBarrelContainer(int id, ItemBarrelBlockEntity barrel) {
        super(TIBAMContainerTypes.ITEM_BARREL.get(), id, barrel);
    }

    @Override
    public void m_150399_(int slotIndex, int button, ClickType type, Player player) {
        // Negative indices and player-inventory slots fall outside this range, so they still
        // respond while sealed.
        boolean isBarrelSlot = slotIndex >= 0 && slotIndex < ItemBarrelBlockEntity.SLOTS;
        boolean isSealed = blockEntity.m_58900_().m_61143_(SealableDeviceBlock.SEALED);

        if (isBarrelSlot && isSealed) {
            // Dropping the click leaves the sealed barrel's contents untouched.
            return;
        }

        super.m_150399_(slotIndex, button, type, player);
    }

    @Override
    public void onButtonPress(int buttonID, @Nullable CompoundTag extraNBT) {
        // Every button ID toggles the seal and `extraNBT` is ignored. Without a level the toggle
        // is skipped.
        Level level = blockEntity.m_58904_();
        if (level != null) {
            ItemBarrelBlock.toggleSeal(level, blockEntity.m_58899_(), blockEntity.m_58900_());
        }
    }

    @Override
    protected boolean moveStack(ItemStack stackIn, int slotId) {
        if (blockEntity.m_58900_().m_61143_(SealableDeviceBlock.SEALED)) {
            // True reports that nothing moved, so shift-clicks in either direction do nothing
            // while sealed.
            return true;
        }

        return switch (typeOf(slotId)) {
            // Player stacks go into barrel slots 0 up to SLOTS. Barrel stacks go to the player
            // slots without the reverse flag.
            case MAIN_INVENTORY, HOTBAR -> !this.m_38903_(stackIn, 0, ItemBarrelBlockEntity.SLOTS, false);
            case CONTAINER -> !this.m_38903_(stackIn, containerSlots, f_38839_.size(), false);
        };
    }

    @Override
    protected void addContainerSlots() {
        // If the block entity lacks the item capability, no container slots are added.
        blockEntity.getCapability(Capabilities.ITEM).ifPresent(cap -> {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 4; column++) {
                    // The handler index is row*4+column, laid out in 18-pixel steps. For example,
                    // row 2, column 3 gives index 11 at x 79, y 55.
                    this.m_38897_(new CallbackSlot(blockEntity, cap, row * 4 + column, 25 + column * 18, 19 + row * 18));
                }
            }
        });
    }
}
