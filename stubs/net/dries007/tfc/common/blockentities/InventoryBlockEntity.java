package net.dries007.tfc.common.blockentities;

import net.dries007.tfc.common.capabilities.ISlotCallback;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's InventoryBlockEntity: a block entity holding an item handler (saved as "inventory"),
// a custom name, and a menu; its handler is the ITEM_HANDLER capability.
public abstract class InventoryBlockEntity<C extends IItemHandlerModifiable & INBTSerializable<CompoundTag>> extends TFCBlockEntity implements MenuProvider, ISlotCallback {

    public interface InventoryFactory<C extends IItemHandlerModifiable & INBTSerializable<CompoundTag>> {
        C create(InventoryBlockEntity<C> entity);
    }

    protected final C inventory;
    protected final LazyOptional<C> inventoryCapability;
    protected final Component defaultName;
    @Nullable protected Component customName;

    public InventoryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, InventoryFactory<C> inventoryFactory, Component defaultName) {
        super(type, pos, state);
        this.inventory = inventoryFactory.create(this);
        this.inventoryCapability = LazyOptional.of(() -> this.inventory);
        this.defaultName = defaultName;
    }

    @Override
    public Component m_5446_() {
        return customName != null ? customName : defaultName;
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return null;
    }

    /** True while the entity stands and the player is within 8 blocks of it. */
    public boolean canInteractWith(Player player) {
        return !m_58901_() && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64;
    }

    /** Spawns every stack of the inventory at this position and empties the stacks in place (no slot change callback). */
    public void ejectInventory() {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            final ItemStack stack = inventory.getStackInSlot(slot);
            if (!stack.m_41619_() && f_58857_ != null) {
                Helpers.spawnItem(f_58857_, f_58858_, stack.m_41777_());
            }
            stack.m_41764_(0);
        }
    }

    @Override
    public void setAndUpdateSlots(int slot) {
        markDirty();
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        inventory.deserializeNBT(tag.m_128469_("inventory"));
        // The custom name is stored as plain text and read back as a literal, so any style or
        // translation is lost; TFC, like vanilla containers, stores it as component JSON.
        if (tag.m_128441_("CustomName")) {
            customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        tag.m_128365_("inventory", inventory.serializeNBT());
        if (customName != null) {
            tag.m_128359_("CustomName", customName.getString());
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return inventoryCapability.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        inventoryCapability.invalidate();
    }
}
