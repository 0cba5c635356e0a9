package net.dries007.tfc.common.container;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// Stand-in for TerraFirmaCraft's BlockEntityContainer (with its Container base): a menu over an inventory block entity;
// init adds the container slots, then the 27 main and 9 hotbar player slots; shift-click goes through moveStack.
public abstract class BlockEntityContainer<T extends InventoryBlockEntity<?>> extends net.minecraft.world.inventory.AbstractContainerMenu {

    public enum IndexType {
        CONTAINER,
        MAIN_INVENTORY,
        HOTBAR
    }

    protected final T blockEntity;
    protected int containerSlots;

    protected BlockEntityContainer(MenuType<?> type, int windowId, T blockEntity) {
        super(type, windowId);
        this.blockEntity = blockEntity;
    }

    public T getBlockEntity() {
        return blockEntity;
    }

    /** Adds the container's slots, then the player's; returns this menu. */
    @SuppressWarnings("unchecked")
    public <C extends BlockEntityContainer<T>> C init(Inventory playerInventory, int yOffset) {
        addContainerSlots();
        containerSlots = f_38839_.size();
        addPlayerInventorySlots(playerInventory, yOffset);
        return (C) this;
    }

    protected void addContainerSlots() {
    }

    protected void addPlayerInventorySlots(Inventory playerInventory, int yOffset) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18 + yOffset));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142 + yOffset));
        }
    }

    protected IndexType typeOf(int index) {
        if (index < containerSlots) return IndexType.CONTAINER;
        if (index < containerSlots + 27) return IndexType.MAIN_INVENTORY;
        return IndexType.HOTBAR;
    }

    /** Moves the stack out of slot index; true means stop (nothing, or nothing more, to move). */
    protected boolean moveStack(ItemStack stack, int index) {
        return switch (typeOf(index)) {
            case CONTAINER -> !m_38903_(stack, containerSlots, f_38839_.size(), false);
            case MAIN_INVENTORY, HOTBAR -> !m_38903_(stack, 0, containerSlots, false);
        };
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        final Slot slot = f_38839_.get(index);
        final ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        final ItemStack original = stack.m_41777_();
        final boolean stop = moveStack(stack, index);
        if (stack.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        return stop ? ItemStack.f_41583_ : original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return blockEntity.canInteractWith(player);
    }
}
