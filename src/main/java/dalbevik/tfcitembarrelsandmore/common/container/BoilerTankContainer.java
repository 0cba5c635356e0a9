/*
 * Builds the boiler tank's menu with a water input slot and a take-only output slot over the block
 * entity's inventory. It implements ISteamEngineMenu by reading water, steam, pressure and run
 * state from the block entity. Throttle and bleeder tier can be overridden by optimistic values
 * set through the menu, and the getters prefer these over the block entity's values.
 */
package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.container.BlockEntityContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.SlotItemHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;

public class BoilerTankContainer extends BlockEntityContainer<BoilerTankBlockEntity>
        implements ISteamEngineMenu {

    public static BoilerTankContainer create(BoilerTankBlockEntity be, Inventory playerInv, int windowId) {
        return new BoilerTankContainer(windowId, playerInv, be).init(playerInv, 0);
    }

    public BoilerTankContainer(int windowId, Inventory playerInv, BoilerTankBlockEntity be) {
        super(TIBAMContainerTypes.BOILER_TANK.get(), windowId, be);
    }

    // Slot positions (GUI-relative)
    public static final int WATER_IN_X  = 143, WATER_IN_Y  = 8;
    public static final int WATER_OUT_X = 143, WATER_OUT_Y = 44;

    @Override
    protected void addContainerSlots() {
        // Slot 0: water fill input — only accepts water containers
        m_38897_(new SlotItemHandler(blockEntity.getInventory(), 0, WATER_IN_X, WATER_IN_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Accepts a stack only if it holds a fluid in the water tag; an item with no fluid
                // gives an empty result and is refused.
                return FluidUtil.getFluidContained(stack)
                        .map(f -> f.getFluid().m_205067_(FluidTags.f_13131_))
                        .orElse(false);
            }
        });
        // Slot 1: water drain output — extract only
        m_38897_(new SlotItemHandler(blockEntity.getInventory(), 1, WATER_OUT_X, WATER_OUT_Y) {
            // Refuses every stack, so players can only take items out of this slot.
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
        });
        m_38884_(blockEntity.getSyncableData());
    }

    @Override
    protected boolean moveStack(ItemStack stack, int slotIndex) {
        // Stacks from the tank slots go to the player inventory, filled from its last slot
        // backward.
        if (slotIndex < containerSlots)
            return !m_38903_(stack, containerSlots, f_38839_.size(), true);
        boolean isWater = FluidUtil.getFluidContained(stack)
                .map(f -> f.getFluid().m_205067_(FluidTags.f_13131_)).orElse(false);
        // The range 0 to 1 is exclusive at the end, so water containers go to the input slot only;
        // other items are not moved and true is returned.
        if (isWater) return !m_38903_(stack, 0, 1, false);
        return true;
    }

    // ── Optimistic client-side values ─────────────────────────────────────────

    private int optimisticThrottle     = -1;
    /**
     * -1 means no optimistic value; the getters fall back to the block entity for any negative
     * value.
     */
    private int optimisticBleederTier  = -1;

    // ── ISteamEngineMenu ──────────────────────────────────────────────────────

    @Override public int getWaterAmount()    { return blockEntity.getWaterAmount(); }
    @Override public int getWaterCapacity()  { return blockEntity.getWaterCapacity(); }
    @Override public int getSteam()          { return blockEntity.getSteam(); }
    @Override public int getMaxSteam()       { return blockEntity.getMaxSteam(); }
    @Override public int getPsi()            { return blockEntity.getPsi(); }
    @Override public boolean isRunning()     { return blockEntity.isRunning(); }
    /**
     * A value of 0 or more set through the setter wins over the block entity: after
     * setOptimisticBleederTier(2) this returns 2 even if the block entity reports 1, until a
     * negative value is stored.
     */
    @Override public int getBleederTier()    { return optimisticBleederTier >= 0 ? optimisticBleederTier : blockEntity.getBleederTier(); }
    @Override public int getThrottle()       { return optimisticThrottle >= 0 ? optimisticThrottle : blockEntity.getThrottle(); }
    @Override public BlockPos getEnginePos()          { return blockEntity.m_58899_(); }
    public BoilerTankBlockEntity.TankTier getTier() { return blockEntity.getTier(); }

    @Override public FluidTank getWaterTank()          { return blockEntity.getWaterTank(); }

    // ── Optimistic setter methods ─────────────────────────────────────────────

    @Override public void setOptimisticThrottle(int v)    { optimisticThrottle    = v; }
    @Override public void setOptimisticBleederTier(int v) { optimisticBleederTier = v; }
}
