/*
 * Builds the single piston steam engine menu and serves as its `ISteamEngineMenu` for the screen.
 * It adds a water input slot limited to fresh-water fluid containers, a take-only output slot, and
 * the block entity's own syncable data. Most getters read the block entity directly. Throttle and
 * bleeder tier can be overridden on the client until the live value matches, so a control does not
 * jump back while a change is in flight.
 */
package dalbevik.tfcitembarrelsandmore.common.container;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.container.BlockEntityContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.SlotItemHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;

public class SinglePistonEngineContainer extends BlockEntityContainer<SinglePistonEngineBlockEntity>
        implements ISteamEngineMenu {

    public static final int WATER_IN_X  = 143, WATER_IN_Y  = 8;
    public static final int WATER_OUT_X = 143, WATER_OUT_Y = 44;

    public static SinglePistonEngineContainer create(SinglePistonEngineBlockEntity be, Inventory playerInv, int id) {
        return new SinglePistonEngineContainer(id, playerInv, be).init(playerInv, 0);
    }

    public SinglePistonEngineContainer(int id, Inventory playerInv, SinglePistonEngineBlockEntity be) {
        super(TIBAMContainerTypes.SINGLE_PISTON_ENGINE.get(), id, be);
    }

    @Override
    protected void addContainerSlots() {
        // ── Water input slot ──────────────────────────────────────────────────
        this.m_38897_(new SlotItemHandler(blockEntity.getInventory(), 0, WATER_IN_X, WATER_IN_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Accepts a stack only if it holds a fluid in the fresh-water tag. Stacks with no
                // fluid, or with another fluid, map to false.
                return FluidUtil.getFluidContained(stack)
                        .map(f -> f.getFluid().m_205067_(TFCTags.Fluids.ANY_FRESH_WATER))
                        .orElse(false);
            }
        });

        // ── Water output slot ─────────────────────────────────────────────────
        this.m_38897_(new SlotItemHandler(blockEntity.getInventory(), 1, WATER_OUT_X, WATER_OUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
        });

        // ── Sync engine data ──────────────────────────────────────────────────
        m_38884_(blockEntity.getSyncableData());
    }

    @Override
    protected boolean moveStack(ItemStack stack, int index) {
        if (index < containerSlots) {
            // Container slots → player inventory
            return !m_38903_(stack, containerSlots, f_38839_.size(), true);
        }
        // Player inventory → water input slot, fresh water containers only
        boolean isWater = FluidUtil.getFluidContained(stack)
                .map(f -> f.getFluid().m_205067_(TFCTags.Fluids.ANY_FRESH_WATER))
                .orElse(false);
        // Same fresh-water test as the input slot, so shift-clicks only try stacks that slot would
        // take.
        if (isWater) {
            // Only slot 0 is targeted, so the output slot never receives shift-clicked stacks.
            return !m_38903_(stack, 0, 1, false);
        }
        // Anything else is not moved
        return true;
    }

    // ── ISteamEngineMenu ──────────────────────────────────────────────────────

    // Optimistic overrides — set on the client, cleared once the live value
    // catches up. -1 = no override active.
    private int optimisticThrottle     = -1;
    /**
     * Any negative value means no override. The getters apply only values of 0 or above.
     */
    private int optimisticBleederTier  = -1;

    @Override public int getWaterAmount()   { return blockEntity.getWaterAmount();   }
    @Override public int getWaterCapacity() { return blockEntity.getWaterCapacity(); }
    @Override public int getSteam()         { return blockEntity.getSteam();          }
    @Override public int getMaxSteam()      { return blockEntity.getMaxSteam();       }
    @Override public int getPsi()           { return blockEntity.getPsi();            }
    @Override public boolean isRunning()    { return blockEntity.isRunning();         }
    @Override public FluidTank getWaterTank() { return blockEntity.getWaterTank(); }

    @Override
    public int getBleederTier() {
        int live = blockEntity.getBleederTier();
        // Returns the override while it differs from the live value. Once they match, the override
        // clears to -1 and the live value is used. For example, override 4 with live 2 shows 4,
        // and after the block entity reports 4 the override resets. If the live value never
        // reaches the override, it stays displayed until set again.
        if (optimisticBleederTier >= 0) {
            if (optimisticBleederTier != live) return optimisticBleederTier;
            optimisticBleederTier = -1;
        }
        return live;
    }

    @Override
    public int getThrottle() {
        int live = blockEntity.getThrottle();
        // Same rule as `getBleederTier`: an override of 7 shows 7 until the live throttle reaches
        // 7, then clears. Because of this, reading the value can change state.
        if (optimisticThrottle >= 0) {
            if (optimisticThrottle != live) return optimisticThrottle;
            optimisticThrottle = -1;
        }
        return live;
    }

    @Override public BlockPos getEnginePos() { return blockEntity.m_58899_(); }

    /**
     * Setters only store the value; nothing is sent to the block entity here.
     */
    @Override public void setOptimisticThrottle(int throttle)    { this.optimisticThrottle = throttle; }
    @Override public void setOptimisticBleederTier(int tier)     { this.optimisticBleederTier = tier;  }
}
