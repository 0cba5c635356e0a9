package dalbevik.tfcitembarrelsandmore.common.blockentities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.blockentities.rotation.RotationSinkBlockEntity;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.dries007.tfc.util.rotation.SinkNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RangedWrapper;

import dalbevik.tfcitembarrelsandmore.common.ITollableSink;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExpellerPressBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;
import dalbevik.tfcitembarrelsandmore.common.container.ExpellerPressContainer;
import dalbevik.tfcitembarrelsandmore.common.items.PressScrewItem;
import dalbevik.tfcitembarrelsandmore.common.recipes.ExpellerPressRecipe;

/**
 * ExpellerPressBlockEntity – mechanical press with a screw slot.
 *
 * Slot layout:
 *   0 – Input  (accepts items from ExpellerPressRecipe inputs)
 *   1 – Screw  (only PressScrewItem, max 1; damageable)
 *   2 – Output (byproduct items; not insertable, extractable from below)
 *
 * Processing rules:
 *   • Progress accumulates each server tick scaled by rotation speed (BASE_SPEED rad/t = 1 per tick).
 *   • When pressProgress reaches the recipe's press ticks: one input item converted to FluidStack in the tank.
 *   • The screw loses 1 durability on each complete press cycle.
 *   • If the screw is removed mid-cycle the progress stops (but is kept).
 *   • The tank drains 1 mB every 2 ticks into an adjacent horizontal barrel (only if a barrel is present).
 */
public class ExpellerPressBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler>
        implements RotationSinkBlockEntity, ITollableSink {

    /** Base operating speed in rad/tick */
    public static final float BASE_SPEED  = 0.5f;
    /** Ticks per press cycle at base speed */
    public static final int   PRESS_TICKS = 600;
    /**
     * Tank holds up to 1000 mB; pressing stops once it is full, so at most one cycle's fluid
     * overflows nothing.
     */
    public static final int   TANK_CAPACITY = 1000;
    /**
     * With DRAIN_INTERVAL 2, the tank empties at most 1 mB every 2 ticks, so a full 1000 mB tank
     * takes 2000 ticks to clear into a barrel.
     */
    public static final int   DRAIN_RATE    = 1;
    public static final int   DRAIN_INTERVAL = 2;

    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_SCREW  = 1;
    public static final int SLOT_OUTPUT = 2;

    // ── NBT / state ──────────────────────────────────────────────────────────
    private final FluidTank outputTank = new FluidTank(TANK_CAPACITY) {
        // Any non-empty fluid is accepted here; matching against the fluid already in the tank is
        // checked in tryPress before filling.
        @Override public boolean isFluidValid(FluidStack stack) { return !stack.isEmpty(); }
        @Override protected void onContentsChanged() {
            ExpellerPressBlockEntity.this.markDirty();
            ExpellerPressBlockEntity.this.markForSync();
        }
    };
    private final LazyOptional<IFluidHandler> fluidHandler = LazyOptional.of(() -> outputTank);

    /**
     * Exposes only slot 2, so automation below can extract byproducts but never touch the input or
     * screw.
     */
    private LazyOptional<IItemHandler> outputCap;
    /**
     * Kept while the screw is missing and saved to NBT, so a cycle resumes where it stopped.
     */
    private float pressProgress = 0f;  // accumulates ticks toward the recipe's press ticks
    private int   drainTimer    = 0;
    private int   dripTimer     = 0;   // drives periodic drip sounds (every 40 ticks = 2 s)
    private boolean invalidInNetwork = false;

    @Nullable private SinkNode sinkNode;

    // ── Rotation ─────────────────────────────────────────────────────────────

    @Override public void markAsInvalidInNetwork() { invalidInNetwork = true; }
    @Override public boolean isInvalidInNetwork()   { return invalidInNetwork; }
    @Override @Nullable public Node getRotationNode() { return sinkNode; }

    // ── Construction ─────────────────────────────────────────────────────────

    private static final Component NAME =
            Component.m_237115_("block.tfc_item_barrels_and_more.expeller_press");

    /**
     * The handler factory receives the block entity itself, letting ScrewItemHandler look up
     * recipes and react to screw changes.
     */
    public ExpellerPressBlockEntity(BlockPos pos, BlockState state) {
        super(
                TIBAMBlockEntities.EXPELLER_PRESS.get(), pos, state,
                self -> new ScrewItemHandler(3, self), // 3 slots: input / screw / output
                NAME
        );
        // Output slot is exposed to item handlers below the press
        outputCap = LazyOptional.of(() -> new RangedWrapper(inventory, SLOT_OUTPUT, SLOT_OUTPUT + 1));
    }

    // ── Capabilities ─────────────────────────────────────────────────────────

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER) {
            return fluidHandler.cast();
        }
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            // Only the bottom face gets the output-only wrapper; every other side falls through to
            // the full inventory from the superclass.
            if (side == Direction.DOWN) return outputCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // Both extra optionals must be invalidated too, or neighbours keep handlers to a removed
        // block entity.
        super.invalidateCaps();
        fluidHandler.invalidate();
        outputCap.invalidate();
    }

    // ── Rotation-state sync ───────────────────────────────────────────────────

    /**
     * Keeps BlockState.ROTATING in sync with runtime state.
     *
     * ROTATING: true only when the axle is connected AND a screw is inserted.
     *
     * Set server-side; propagates to the client via block-update packets.
     */
    private void syncRotatingState() {
        // Client copies would otherwise write block states locally and diverge from the server.
        if (f_58857_ == null || f_58857_.f_46443_) return;

        BlockState state = m_58900_();

        // Reads the SCREW block-state property rather than the slot, so it follows whatever
        // setScrewState last wrote.
        boolean nowRotating = sinkNode != null && sinkNode.isConnectedToNetwork()
                && m_58900_().m_61143_(ExpellerPressBlock.SCREW) != GrinderBlock.ScrewType.NONE;
        // Only writes when the value differs, avoiding a block update every tick.
        if (state.m_61143_(ExpellerPressBlock.ROTATING) != nowRotating) {
            f_58857_.m_7731_(f_58858_,
                    state.m_61124_(ExpellerPressBlock.ROTATING, nowRotating), 3);
        }
    }

    // ── Class tick – frame interpolation only ────────────────────────────────

    public static void clientTick(Level level, BlockPos pos, BlockState state, ExpellerPressBlockEntity press) {
        if (press.sinkNode == null) return;
        Rotation rotation = press.sinkNode.rotation();
        if (rotation instanceof Rotation.Tickable tickable) {
            tickable.tick();
        }
    }

    // ── Server tick ──────────────────────────────────────────────────────────

    public static void serverTick(Level level, BlockPos pos, BlockState state, ExpellerPressBlockEntity press) {
        // Runs before the early returns below, so invalid-network and sync handling happen even
        // while idle.
        press.destroyIfInvalid(level, pos);
        press.syncRotatingState();
        press.checkForLastTickSync();

        // Push fluid into an adjacent barrel every DRAIN_INTERVAL ticks.
        press.drainTimer++;
        // Draining runs every second tick regardless of rotation, screw or input, so the tank
        // still empties while the press is stopped.
        if (press.drainTimer >= DRAIN_INTERVAL) {
            press.drainTimer = 0;
            press.tryDrainToBarrel();
        }

        // Pressing requires: rotation + screw + input + space in tank.
        // Barrel is NOT required – tank fills first, then drains when a barrel is attached.
        if (press.sinkNode == null || press.sinkNode.rotation() == null) return;

        // ─ No screw? no progress ───────────────────────────────────────────
        if (press.inventory.getStackInSlot(SLOT_SCREW).m_41619_()) return;

        // No input → no progress.
        if (press.inventory.getStackInSlot(SLOT_INPUT).m_41619_()) return;
        // Tank full → stop pressing until it drains.
        if (press.outputTank.getFluidAmount() >= press.outputTank.getCapacity()) return;

        // ─── Progress accumulates scaled by rotation speed ───────────────────
        // At BASE_SPEED → 1 unit/tick.  Faster axle → faster press.
        float speed = Math.abs(press.getRotationSpeed());
        // A shaft standing still presses nothing, as in the grinder; e.g. speed 1.0 gives 2 per
        // tick, finishing a 600-tick recipe in 300 ticks.
        if (speed <= 0f) return;
        float increment = speed / BASE_SPEED; // relative to base
        press.pressProgress += increment;

        // ─── Periodic drip sound ─────────────────────────────────────────────
        // Play a soft drip every 40 server ticks (≈ 2 s) while actively pressing.
        press.dripTimer++;
        if (press.dripTimer >= 40) {
            press.dripTimer = 0;
            level.m_5594_(null, pos, SoundEvents.f_11965_, SoundSource.BLOCKS,
                    0.4f, 0.8f + level.m_213780_().m_188501_() * 0.3f);
        }

        // Lookup repeats every tick; when no recipe matches, the 600-tick fallback applies and
        // tryPress then does nothing.
        ExpellerPressRecipe activeRecipe = ExpellerPressRecipe.getRecipe(
                level, press.inventory.getStackInSlot(SLOT_INPUT));
        int ticksNeeded = activeRecipe != null ? activeRecipe.getPressTicks() : PRESS_TICKS;
        if (press.pressProgress >= ticksNeeded) {
            // Progress resets before tryPress, so a cycle that fails to commit (tank mismatch,
            // output full) is lost and restarts from zero.
            press.pressProgress = 0f;
            press.dripTimer = 0;
            press.tryPress();
        }
        }

    // ── Pressing logic – real recipe lookup ──────────────────────────────────

    private void tryPress() {
        if (f_58857_ == null) return;

        ItemStack input  = inventory.getStackInSlot(SLOT_INPUT);
        ItemStack screw  = inventory.getStackInSlot(SLOT_SCREW);

        if (input.m_41619_() || screw.m_41619_()) return;

        // ── Look up the recipe for the actual input item ──────────────────
        ExpellerPressRecipe recipe = ExpellerPressRecipe.getRecipe(f_58857_, input);
        if (recipe == null) return;   // item has no expeller-press recipe

        FluidStack resultFluid = recipe.getResultFluid();
        if (resultFluid.isEmpty()) return;

        // ── Compute actual fluid amount based on shaft speed ──────────────
        //
        // Speed-to-fluid mapping:
        //   • At or below BASE_SPEED → recipe fluid amount (full yield)
        //   • At configured max speed → recipe minimum fluid amount
        //   • Linear interpolation between the two endpoints.
        //   • min == max → speed has no effect on yield.
        float speed   = Math.abs(getRotationSpeed());
        int maxAmount = resultFluid.getAmount();
        int minAmount = recipe.getResultFluidMin();
        int actualAmount;

        // Equal min and max also skip the division, so speed cannot change such a recipe's yield.
        if (speed <= BASE_SPEED || maxAmount == minAmount) {
            // At or below base speed → full yield
            actualAmount = maxAmount;
        } else {
            float maxSpeed = TIBAMConfig.COMMON.pressMaxSpeedRadPerTick();
            // Clamped to 1 above the configured max; the 0.001 floor avoids division by zero when
            // max speed is at or below BASE_SPEED.
            float t = Math.min(
                    (speed - BASE_SPEED) / Math.max(maxSpeed - BASE_SPEED, 0.001f),
                    1.0f);
            // Example: max 100, min 60, speed halfway between base and max gives t=0.5 and 80 mB.
            actualAmount = Math.round(maxAmount + t * (minAmount - maxAmount));
            actualAmount = Math.max(minAmount, Math.min(maxAmount, actualAmount)); // clamp
        }

        FluidStack scaledFluid = new FluidStack(resultFluid.getFluid(), actualAmount);

        // Verify the tank can accept the fluid.
        if (!outputTank.isEmpty() &&
                !outputTank.getFluid().getFluid().m_6212_(scaledFluid.getFluid())) return;
        // Simulated first so nothing is consumed when the whole amount does not fit.
        int fillable = outputTank.fill(scaledFluid, IFluidHandler.FluidAction.SIMULATE);
        if (fillable < scaledFluid.getAmount()) return;

        // ── Validate item-output space BEFORE consuming the input ──────────
        if (recipe.hasResultItem()) {
            // Byproduct is placed here before the tank is filled, so the checks above must all
            // pass before this point.
            ItemStack byproduct = recipe.m_8043_(f_58857_.m_9598_());
            ItemStack existingOut = inventory.getStackInSlot(SLOT_OUTPUT);
            if (existingOut.m_41619_()) {
                inventory.setStackInSlot(SLOT_OUTPUT, byproduct);  // safe: item-output rules bypassed
            } else if (ItemStack.m_150942_(existingOut, byproduct)
                       && existingOut.m_41613_() + byproduct.m_41613_() <= existingOut.m_41741_()) {
                // Grows the stored stack in place; merging requires the same item and tags and a
                // total within the max stack size.
                existingOut.m_41769_(byproduct.m_41613_());
            } else {
                return; // can't fit output item
            }
        }

        // ── Everything validated – commit: fill tank, consume input ───────
        outputTank.fill(scaledFluid, IFluidHandler.FluidAction.EXECUTE);
        // Exactly one input item is consumed per completed cycle.
        input.m_41774_(1);
        damageScrew(screw);

        this.markDirty();
        this.markForSync();
    }

    private void tryDrainToBarrel() {
        if (f_58857_ == null || outputTank.isEmpty()) return;
        // Drain into the first adjacent barrel we find on the horizontal axes.
        for (Direction face : Direction.Plane.HORIZONTAL) {
            // Faces are tried in horizontal-plane order and only the first barrel that accepts
            // fluid gets it each interval.
            if (tryDrainFace(face)) return;
        }
    }

    /** Attempt to push fluid into a barrel adjacent to {@code face}. Returns true if drained. */
    private boolean tryDrainFace(Direction face) {
        BlockPos neighbor = f_58858_.m_121945_(face);
        // Only barrels receive fluid; other fluid handlers next to the press are ignored.
        if (!(f_58857_.m_7702_(neighbor) instanceof BarrelBlockEntity)) return false;

        // Confirm a fluid-handler capability is present
        LazyOptional<IFluidHandler> cap = f_58857_
                .m_7702_(neighbor).getCapability(ForgeCapabilities.FLUID_HANDLER, null);
        if (!cap.isPresent()) return false;

        final IFluidHandler barrelFluid = cap.orElse(null);
        if (barrelFluid == null) return false;

        Fluid fluidType = outputTank.getFluid().getFluid();
        FluidStack toDrain = new FluidStack(fluidType, DRAIN_RATE);
        // Simulating first keeps the tank from losing fluid the barrel would reject.
        int accepted = barrelFluid.fill(toDrain, IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0) return false;

        outputTank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
        // Fills with the accepted amount, at most DRAIN_RATE.
        barrelFluid.fill(new FluidStack(fluidType, accepted), IFluidHandler.FluidAction.EXECUTE);
        this.markDirty();
        return true;
    }

    private void damageScrew(ItemStack screw) {
        int dmg = screw.m_41773_() + 1;
        // Screw breaks when the next damage would reach max damage, e.g. max 100 breaks on the
        // cycle that would set 100.
        if (dmg >= screw.m_41776_()) {
            inventory.setStackInSlot(SLOT_SCREW, ItemStack.f_41583_);
            // Called explicitly after clearing the slot to keep the block-state screw type in
            // step.
            setScrewState();
            if (f_58857_ != null) {
                f_58857_.m_5594_(null, f_58858_,
                        SoundEvents.f_12018_, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        } else {
            screw.m_41721_(dmg);
        }
    }

    // ── Block state ───────────────────────────────────────────────────────────

    /**
     * Tries to put the given item into the input slot.
     * Returns true if the item has an expeller-press recipe and was placed.
     */
    public boolean acceptPaste(ItemStack item) {
        if (f_58857_ == null) return false;
        // Only accept items that match an expeller recipe
        if (ExpellerPressRecipe.getRecipe(f_58857_, item) == null) return false;
        ItemStack current = inventory.getStackInSlot(SLOT_INPUT);
        // Copies the whole given stack when the slot is empty, but adds only one when merging into
        // an existing stack.
        if (current.m_41619_()) {
            inventory.setStackInSlot(SLOT_INPUT, item.m_41777_());
            return true;
        } else if (ItemStack.m_41656_(current, item) &&
                current.m_41613_() < current.m_41741_()) {
            current.m_41769_(1);
            return true;
        }
        return false;
    }

    final void setScrewState() {
        if (f_58857_ == null || f_58857_.f_46443_) return; // server only
        ItemStack screw = inventory.getStackInSlot(SLOT_SCREW);
        GrinderBlock.ScrewType type = GrinderBlock.ScrewType.NONE;
        if (!screw.m_41619_() && screw.m_41720_() instanceof PressScrewItem screwItem) {
            type = screwItem.getScrewType();
        }
        BlockState  state   = m_58900_();
        if (state.m_61143_(ExpellerPressBlock.SCREW) != type) {
            // Clear ROTATING when the screw is removed.  syncRotatingState() sets it
            // back on the next server tick if all conditions are met.
            BlockState next  = state.m_61124_(ExpellerPressBlock.SCREW, type);
            // Clearing ROTATING together with SCREW keeps one block update; syncRotatingState
            // cannot turn it back on while SCREW is NONE.
            if (type == GrinderBlock.ScrewType.NONE)
                next = next.m_61124_(ExpellerPressBlock.ROTATING, false);
            // Flag 3 updates neighbours and sends the change to clients.
            f_58857_.m_7731_(f_58858_, next, 3);
        }
    }

    // ── Menu provider ─────────────────────────────────────────────────────────

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        return ExpellerPressContainer.create(this, playerInv, windowId);
    }

    // ── Accessors for GUI ─────────────────────────────────────────────────────

    public ItemStackHandler getInventory() { return inventory; }
    public FluidTank getOutputTank()       { return outputTank; }
    public float getPressProgress()        { return pressProgress; }

    // ── ITollableSink ─────────────────────────────────────────────────────────
    /** Press is "working" while it has accumulated press-progress. */
    @Override
    public boolean isTollableWorking() { return pressProgress > 0f; }

    /**
     * Returns how many server-ticks are needed to complete one press cycle
     * based on the current input item's recipe (or PRESS_TICKS as fallback).
     */
    public int getPressTicks() {
        if (f_58857_ == null) return PRESS_TICKS;
        ItemStack input = inventory.getStackInSlot(SLOT_INPUT);
        if (input.m_41619_()) return PRESS_TICKS;
        ExpellerPressRecipe recipe = ExpellerPressRecipe.getRecipe(f_58857_, input);
        return recipe != null ? recipe.getPressTicks() : PRESS_TICKS;
    }
    // ── RotationSinkBlockEntity ───────────────────────────────────────────────

    /** Returns true when the sink currently receives a rotation. */
    public boolean isRotating() {
        return sinkNode != null && sinkNode.rotation() != null;
    }

    /**
     * Returns true only when the axle is connected to the rotation network
     * AND a screw is inserted.
     */
    public boolean isConnectedToNetwork() {
        // Differs from the node's own connectivity: a connected axle without a screw counts as not
        // connected.
        return sinkNode != null && sinkNode.isConnectedToNetwork()
                && !inventory.getStackInSlot(SLOT_SCREW).m_41619_();
    }

    /** Angle of the press gear. */
    @Override
    public float getRotationAngle(float partialTick) {
        if (sinkNode == null) return 0f;
        Rotation r = sinkNode.rotation();
        return r != null ? r.angle(partialTick) : 0f;
    }

    /**
     * Returns the raw Rotation object of the sink, or {@code null}.
     */
    @Nullable public net.dries007.tfc.util.rotation.Rotation getSinkRotation() {
        return sinkNode != null ? sinkNode.rotation() : null;
    }

    /** Current speed in rad/tick. */
    public float getRotationSpeed() {
        if (sinkNode == null) return 0f;
        Rotation r = sinkNode.rotation();
        return r != null ? r.speed() : 0f;
    }

    /** Axis the axle reaches the sink on (determines gear plane). */
    public Direction.Axis getAxleAxis() {
        if (sinkNode == null) return Direction.Axis.X;
        net.minecraft.core.Direction source = sinkNode.source();
        return source != null ? source.m_122434_() : Direction.Axis.X;
    }

    /** True when the axle enters the sink from the positive end, false for the negative end. */
    public boolean isAxleFromPositiveEnd() {
        if (sinkNode == null) return false;
        net.minecraft.core.Direction source = sinkNode.source();
        return source != null && source.m_122421_() == Direction.AxisDirection.POSITIVE;
    }
    /**
     * Spinning direction of the press gear, or {@code null} when not rotating.
     * Derived from the sink's {@link net.dries007.tfc.util.rotation.Rotation} state.
     */
    @Nullable
    public Direction getRotationDirection() {
        if (sinkNode == null) return null;
        Rotation r = sinkNode.rotation();
        return r != null ? r.direction() : null;
    }
    // ── Rotation lifecycle ────────────────────────────────────────────────────

    @Override
    public void onLoaded() {
        if (f_58857_ == null) return;
        net.minecraft.core.Direction facing =
                m_58900_().m_61143_(ExpellerPressBlock.FACING);
        // Axle comes from the opposite of the facing direction
        sinkNode = new SinkNode(f_58858_, facing.m_122424_()) {};
        performNetworkAction(NetworkAction.ADD);
    }

    public void onUnloaded() {
        if (f_58857_ == null || sinkNode == null) return;
        // Only the server removes the node from the network, but both sides drop their reference.
        if (!f_58857_.f_46443_) performNetworkAction(NetworkAction.REMOVE);
        sinkNode = null;
    }

    /**
     * Updates this node in the rotation network when a neighbour changes.
     */
    @Override public void onNeighbourChanged() {
        // Network updates happen only on the server and only after onLoaded has created the node.
        if (f_58857_ == null || f_58857_.f_46443_ || sinkNode == null) return;
        performNetworkAction(NetworkAction.UPDATE);
    }
    /** Entity-level load/unload hooks. */
    @Override protected void onLoadAdditional()    { onLoaded(); }
    @Override protected void onUnloadAdditional()  { onUnloaded(); }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128350_("PressProgress", pressProgress);
        tag.m_128405_("DrainTimer",    drainTimer);
        tag.m_128405_("DripTimer",     dripTimer);
        tag.m_128379_("InvalidInNetwork", invalidInNetwork);
        tag.m_128365_("OutputTank", outputTank.writeToNBT(new CompoundTag()));
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Missing keys read as zero or false, so older saves start with no progress and an empty
        // tank.
        pressProgress    = tag.m_128457_("PressProgress");
        drainTimer       = tag.m_128451_("DrainTimer");
        dripTimer        = tag.m_128451_("DripTimer");
        invalidInNetwork = tag.m_128471_("InvalidInNetwork");
        outputTank.readFromNBT(tag.m_128469_("OutputTank"));
    }
}
