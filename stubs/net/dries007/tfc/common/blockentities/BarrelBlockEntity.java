/*
 * Only the tank, the slots and the seal tick are kept here; TFC's barrel also runs barrel recipes
 * while sealed and moves fluid to and from containers in its slots.
 */
package net.dries007.tfc.common.blockentities;

import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.common.capabilities.Capabilities;
import net.dries007.tfc.common.capabilities.FluidTankCallback;
import net.dries007.tfc.common.capabilities.InventoryFluidTank;
import net.dries007.tfc.common.capabilities.InventoryItemHandler;
import net.dries007.tfc.util.calendar.Calendars;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's BarrelBlockEntity: a barrel with three item slots and a 10000 mB tank (saved as
// "inventory" and "tank") and the calendar tick it was sealed at ("sealedTick", 0 while open); while sealed neither is offered as a capability.
public class BarrelBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler> implements FluidTankCallback {
    public static final int SLOTS = 3;
    /**
     * The tank size is fixed at 10000 mB here, where TFC reads it from its server config.
     */
    public static final int CAPACITY = 10000;

    private final InventoryFluidTank tank;
    private final LazyOptional<InventoryFluidTank> fluidCapability;
    private long sealedTick;

    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(TFCBlockEntities.BARREL.get(), pos, state, self -> new InventoryItemHandler(self, SLOTS), Component.m_237115_("tfc.block_entity.barrel"));
        this.tank = new InventoryFluidTank(CAPACITY, fluid -> true, this);
        this.fluidCapability = LazyOptional.of(() -> tank);
    }

    public InventoryFluidTank getTank() {
        return tank;
    }

    public boolean isSealed() {
        return m_58900_().m_61143_(SealableDeviceBlock.SEALED);
    }

    public void onSeal() {
        sealedTick = Calendars.get().getTicks();
        markForSync();
    }

    public void onUnseal() {
        sealedTick = 0;
        markForSync();
    }

    @Override
    public void fluidTankChanged() {
        markDirty();
        markForSync();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == Capabilities.FLUID) {
            return isSealed() ? LazyOptional.empty() : fluidCapability.cast();
        }
        if (cap == Capabilities.ITEM && isSealed()) {
            return LazyOptional.empty();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        fluidCapability.invalidate();
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        tank.readFromNBT(tag.m_128469_("tank"));
        sealedTick = tag.m_128454_("sealedTick");
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        tag.m_128365_("tank", tank.writeToNBT(new CompoundTag()));
        tag.m_128356_("sealedTick", sealedTick);
    }
}
