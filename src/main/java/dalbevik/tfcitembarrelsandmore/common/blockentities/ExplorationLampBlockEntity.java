/*
 * Holds the fuel tank and search mode of an exploration lamp and burns that fuel while the block
 * state says the lamp is lit. Player actions call ignite, cycleMode and the item mode methods.
 * serverTick then drains the tank at the fuel's burn rate and calls extinguish when the tank runs
 * dry or the fluid stops matching a fuel. Each change to the lit flag also resyncs the lamp beam.
 * The mode, tank and lit flag are saved to NBT, and a saved lit flag is put back on the first
 * server tick after loading.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TFCBlockEntity;
import net.dries007.tfc.common.capabilities.Capabilities;
import net.dries007.tfc.common.capabilities.FluidTankCallback;
import net.dries007.tfc.common.capabilities.InventoryFluidTank;
import net.dries007.tfc.util.LampFuel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBeam;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBlock;

public class ExplorationLampBlockEntity extends TFCBlockEntity implements FluidTankCallback {
    /**
     * Fuel drains one unit per burn-rate ticks, so with a burn rate of 1000 a full tank of 250
     * lasts 250,000 lit ticks.
     */
    public static final int CAPACITY = 250;

    /**
     * Each mode's serialized name is the string stored under both the block's NBT and the item's
     * "LampMode" tag.
     */
    public enum Mode implements StringRepresentable {
        AREA("area"),
        SEARCH("search");

        private final String name;

        Mode(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        public Mode next() {
            return this == AREA ? SEARCH : AREA;
        }
    }

    private final InventoryFluidTank tank;
    private final LazyOptional<IFluidHandler> fluidHolder;
    
    private Mode mode = Mode.AREA; 
    
    /**
     * Counts lit ticks since the last unit was drained and goes back to zero whenever the lamp is
     * found unlit, so partial progress toward a drain is lost.
     */
    private int liveTicksSinceDrain = 0;
    /**
     * Set while loading and cleared by the next server tick, which relights the block if fuel
     * remains.
     */
    private boolean pendingLitRestore = false;

    private static final String NBT_TANK = "Tank";
    private static final String NBT_MODE = "Mode";
    private static final String NBT_LIT  = "Lit";

    public ExplorationLampBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.EXPLORATION_LAMP.get(), pos, state);
        // The filter accepts only fluids that have a lamp fuel for the state given to the
        // constructor, and this entity is the change callback, so every tank change marks it for
        // sync.
        this.tank = new InventoryFluidTank(CAPACITY,
            fluid -> LampFuel.get(fluid.getFluid(), state) != null,
            this);
        this.fluidHolder = LazyOptional.of(() -> tank);
    }

    @Override
    public void fluidTankChanged() {
        markForSync();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ExplorationLampBlockEntity lamp) {
        if (level.m_5776_()) return;

        // The restore tick returns right after relighting, so burning starts on the following tick
        // and no fuel is spent on the restore tick itself.
        if (lamp.pendingLitRestore) {
            lamp.pendingLitRestore = false;
            if (!lamp.tank.isEmpty()) {
                BlockState litState = state.m_61124_(ExplorationLampBlock.LIT, true);
                level.m_46597_(pos, litState);
                if (level instanceof ServerLevel serverLevel) {
                    ExplorationLampBeam.sync(serverLevel, pos, litState);
                }
            }
            return;
        }

        // The state passed in is checked here, so an unlit lamp never burns fuel even with a full
        // tank.
        if (!state.m_61143_(ExplorationLampBlock.LIT)) {
            lamp.liveTicksSinceDrain = 0;
            return;
        }

        LampFuel fuel = lamp.getFuel();
        // Null means the tank is empty or its fluid matches no fuel for the current block state,
        // and either case puts the lamp out.
        if (fuel == null) {
            lamp.extinguish(level, pos, state);
            return;
        }

        if (fuel.getBurnRate() == -1) return; // Infinite fuel

        // With a burn rate of 20, one unit is drained on the 20th lit tick and the counter starts
        // again from zero.
        lamp.liveTicksSinceDrain += 1;
        if (lamp.liveTicksSinceDrain >= fuel.getBurnRate()) {
            lamp.liveTicksSinceDrain = 0;
            lamp.tank.drain(1, IFluidHandler.FluidAction.EXECUTE);
            if (lamp.tank.getFluidAmount() <= 0) {
                lamp.extinguish(level, pos, state);
            }
        }
    }

    /**
     * Sets the lit flag to false and resyncs the beam so it stops with the light.
     */
    private void extinguish(Level level, BlockPos pos, BlockState state) {
        BlockState newState = state.m_61124_(ExplorationLampBlock.LIT, false);
        level.m_46597_(pos, newState);
        markForSync();
        if (level instanceof ServerLevel serverLevel) {
            ExplorationLampBeam.sync(serverLevel, pos, newState);
        }
    }

    /**
     * Runs only on the server and does not check for fuel. If a player and a non-empty stack are
     * given, the stack takes one point of damage, with the break effect shown on the main hand,
     * and the ignite sound plays at the lamp.
     */
    public void ignite(Level level, BlockPos pos, BlockState state, @Nullable Player player, ItemStack stack) {
        if (level.f_46443_) return;
        BlockState litState = state.m_61124_(ExplorationLampBlock.LIT, true);
        level.m_46597_(pos, litState);
        markForSync();

        if (level instanceof ServerLevel serverLevel) {
            ExplorationLampBeam.sync(serverLevel, pos, litState);
        }

        if (player != null && !stack.m_41619_()) {
            stack.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }
        level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** True if this lamp has fuel but is not currently lit. */
    public boolean isAwaitingIgnition(BlockState state) {
        return !getFluid().isEmpty() && !state.m_61143_(ExplorationLampBlock.LIT);
    }

    @Nullable
    public LampFuel getFuel() {
        FluidStack fluid = tank.getFluid();
        if (fluid.isEmpty()) return null;
        // The fuel is looked up against the entity's current block state, which may differ from
        // the state used by the tank filter.
        return resolveFuel(fluid, m_58900_());
    }

    @Nullable
    private static LampFuel resolveFuel(FluidStack fluidStack, BlockState state) {
        // The first fuel in manager order whose fluid and lamp tests both pass is the one
        // returned.
        for (LampFuel candidate : LampFuel.MANAGER.getValues()) {
            if (candidate.getFluidIngredient().test(fluidStack.getFluid()) && candidate.getValidLamps().test(state)) {
                return candidate;
            }
        }
        return null;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        markForSync();
    }

    public void cycleMode() {
        setMode(mode.next());
    }

    public FluidStack getFluid() {
        return tank.getFluid();
    }

    public int getFluidAmount() {
        return tank.getFluidAmount();
    }

    /**
     * An unknown or missing "LampMode" leaves the mode as it was. Unlike setMode, this does not
     * mark the entity for sync.
     */
    public void setModeFromItem(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("LampMode")) {
            String modeName = stack.m_41783_().m_128461_("LampMode");
            for (Mode m : Mode.values()) {
                if (m.m_7912_().equals(modeName)) {
                    mode = m;
                    return;
                }
            }
        }
    }

    public void saveModeToItem(ItemStack stack) {
        stack.m_41784_().m_128359_("LampMode", mode.m_7912_());
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        tank.readFromNBT(tag.m_128469_(NBT_TANK));
        if (tag.m_128441_(NBT_MODE)) {
            String modeName = tag.m_128461_(NBT_MODE);
            for (Mode m : Mode.values()) {
                if (m.m_7912_().equals(modeName)) {
                    mode = m;
                    break;
                }
            }
        }
        // A lamp saved as lit comes back lit only if its tank still holds fluid.
        pendingLitRestore = tag.m_128471_(NBT_LIT) && !tank.isEmpty();
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_(NBT_TANK, tank.writeToNBT(new CompoundTag()));
        tag.m_128359_(NBT_MODE, mode.m_7912_());
        BlockState state = m_58900_();
        // The property is checked first, so a state without the lit property saves as unlit
        // instead of failing.
        boolean lit = state.m_61138_(ExplorationLampBlock.LIT) && state.m_61143_(ExplorationLampBlock.LIT);
        tag.m_128379_(NBT_LIT, lit);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Only the fluid capability is served from the tank, the same on every side. Other
        // capabilities go to the parent class.
        return cap == Capabilities.FLUID ? fluidHolder.cast() : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        fluidHolder.invalidate();
    }
}
