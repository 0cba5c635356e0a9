package net.dries007.tfc.common.blockentities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.items.IItemHandlerModifiable;

// Stand-in for TerraFirmaCraft's TickableInventoryBlockEntity: defers markForSync to the end of the tick (checkForLastTickSync).
public abstract class TickableInventoryBlockEntity<C extends IItemHandlerModifiable & INBTSerializable<CompoundTag>> extends InventoryBlockEntity<C> {
    protected boolean needsClientUpdate;

    public TickableInventoryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, InventoryFactory<C> inventoryFactory, Component defaultName) {
        super(type, pos, state, inventoryFactory, defaultName);
    }

    @Override
    public void markForSync() {
        needsClientUpdate = true;
    }

    /** Sends the sync asked for during this tick, if any. */
    public void checkForLastTickSync() {
        if (needsClientUpdate) {
            needsClientUpdate = false;
            super.markForSync();
        }
    }
}
