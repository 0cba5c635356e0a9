/*
 * Runs a fuel-fired boiler. Each tick it burns fuel from three queue slots and moves its
 * temperature toward the burning fuel's temperature. It offers that heat to the block above and to
 * a linked piston engine. Fuel arrives through player clicks, the item handler capability, and
 * fuel item entities picked up from the block in front. Placing fuel while the boiler is not
 * burning sets needsIgnition, which blocks burning until a fire starter is used. A copper rod
 * links the boiler to an engine through LINKED flags on both blocks; too much heat first pops the
 * rod and then destroys the boiler.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.capabilities.heat.HeatCapability;
import net.dries007.tfc.common.capabilities.heat.IHeatBlock;
import net.dries007.tfc.common.items.Powder;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Fuel;
import net.dries007.tfc.util.IntArrayBuilder;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerContainer;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Holds the burn state, the engine link and the inventory, and serves as the menu provider for the
 * boiler screen.
 */
public class BoilerBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler> implements MenuProvider {

    private static final Logger LOGGER = LogManager.getLogger("TIBAM/Boiler");

    /**
     * The three fuel slots must stay contiguous, because loops run from SLOT_FUEL_1 to SLOT_FUEL_3
     * and the round-robin adds an offset of 0-2 to SLOT_FUEL_1.
     */
    public static final int SLOT_FUEL_1 = 0;
    public static final int SLOT_FUEL_2 = 1;
    public static final int SLOT_FUEL_3 = 2;
    public static final int SLOT_ASH = 3;
    public static final int INVENTORY_SIZE = 4;

    private static final Component NAME = Component.m_237115_("block.tfc_item_barrels_and_more.boiler");

    /**
     * The firepit and forge fuel tags set the ash chance in tryProduceAsh, and the fire starter
     * tag gates ignite in onPlayerInteract.
     */
    private static final TagKey<Item> TAG_FIREPIT_FUEL =
            ItemTags.create(new ResourceLocation("tfc", "firepit_fuel"));
    private static final TagKey<Item> TAG_FORGE_FUEL =
            ItemTags.create(new ResourceLocation("tfc", "forge_fuel"));
    private static final TagKey<Item> TAG_FIRE_STARTER =
            ItemTags.create(new ResourceLocation("tfc", "fire_starter"));

    /**
     * Entry order sets the index each value gets in the synced array. Temperature is sent as
     * tenths in an int, so 853.27 becomes 8532 and comes back as 853.2. The ash count setter does
     * nothing, so that value only flows outward.
     */
    public IntArrayBuilder getSyncableData() {
        return new IntArrayBuilder()
                .add(() -> (int) (this.temperature * 10f), v -> this.temperature = v / 10f)
                .add(() -> fuelBurnTicksRemaining, v -> fuelBurnTicksRemaining = v)
                .add(this::getAshCount, v -> {})
                .add(() -> activeFuelSlot, v -> this.activeFuelSlot = v);
    }

    /**
     * Moves toward fuelBurnTemp while fuel burns and falls by the configured loss per tick
     * otherwise, never below 0.
     */
    private float temperature = 0f;

    // Duration and temperature of the fuel currently burning.
    private int fuelBurnTicksRemaining = 0;
    /**
     * Target temperature for the current burn, averaged over the consumed item and the fuels still
     * queued when that item was taken.
     */
    private float fuelBurnTemp = 0f;
    /**
     * Set when fuel lands in a fuel slot while nothing burns; tryConsumeFuel refuses to run until
     * ignite clears it.
     */
    private boolean needsIgnition = false;

    // Index of the fuel slot consumed last (0-2).
    private int activeFuelSlot = 0;

    /**
     * Mean fuel temperature over the filled fuel slots, recomputed on every fuel placement and
     * saved with the block.
     */
    private float averageBurnTemp = 0f;

    /**
     * True only inside tryConsumeFuel's own decrement, so fuelPlaced does not treat taking fuel
     * out as new fuel that needs lighting.
     */
    private boolean midConsumption = false;

    /**
     * Counts down once per pickup attempt; the pickup scan runs only when it reaches zero or
     * below.
     */
    private int itemPickupCooldown = 0;
    private static final int ITEM_PICKUP_INTERVAL_TICKS = 10;

    // Read-only heat view offered to the block above.
    private final IHeatBlock heatCapability = new IHeatBlock() {
        @Override
        public float getTemperature() {
            return temperature;
        }

        @Override
        public void setTemperature(float temp) {
            // read-only by design
        }
    };

    /**
     * Wraps the read-only heat view for getCapability and is invalidated in invalidateCaps.
     */
    private final LazyOptional<IHeatBlock> heatOptional = LazyOptional.of(() -> heatCapability);

    /**
     * Not saved; it is rebuilt from the LINKED block state on load and again on every tick.
     */
    @Nullable
    private SinglePistonEngineBlockEntity linkedEngine = null;

    public void setLinkedEngine(@Nullable SinglePistonEngineBlockEntity engine) {
        this.linkedEngine = engine;
    }

    /**
     * Restores the engine reference after loading when the block state says it is linked. The
     * engine is looked up one block away in the direction opposite FACING.
     */
    protected void onLoadAdditional() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        BlockState state = m_58900_();
        if (!state.m_61143_(BoilerBlock.LINKED)) return;
        
        BlockPos enginePos = f_58858_.m_121945_(state.m_61143_(BoilerBlock.FACING).m_122424_());
        if (f_58857_.m_7702_(enginePos) instanceof SinglePistonEngineBlockEntity engine) {
            this.linkedEngine = engine;
        }
    }

    /**
     * Runs at the start of each tick, so the cached engine always follows the LINKED flag. It is
     * cleared when the flag is off or when no engine block entity sits on the pipe side.
     */
    private void reestablishLinkIfNeeded(Level level, BlockPos pos, BlockState state) {
        if (!state.m_61143_(BoilerBlock.LINKED)) {
            linkedEngine = null;
            return;
        }
        BlockPos enginePos = pos.m_121945_(state.m_61143_(BoilerBlock.FACING).m_122424_());
        linkedEngine = (level.m_7702_(enginePos) instanceof SinglePistonEngineBlockEntity engine)
                ? engine : null;
    }

    /**
     * Item handler whose writes report fuel-slot changes back to the owning boiler.
     */
    private static final class BoilerItemHandler extends ItemStackHandler {
        /**
         * Assigned by the boiler constructor after construction, so fuelPlaced does nothing until
         * then.
         */
        BoilerBlockEntity owner = null;

        BoilerItemHandler() {
            super(INVENTORY_SIZE);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            super.setStackInSlot(slot, stack);
            // The hook runs for every slot, but fuelPlaced ignores the ash slot.
            fuelPlaced(slot, stack);
        }

        @Override
        @Nonnull
        public ItemStack insertItem(int slot, @Nonnull ItemStack stack, boolean simulate) {
            ItemStack rest = super.insertItem(slot, stack, simulate);
            // Inserts from outside skip setStackInSlot, so the same ignition rule applies here.
            if (!simulate && rest.m_41613_() < stack.m_41613_()) fuelPlaced(slot, stack);
            return rest;
        }

        /**
         * For fuel slots only: a non-empty stack arriving while no burn is active and no
         * consumption is in progress asks for ignition. Any change also refreshes the average burn
         * temperature and marks the boiler dirty.
         */
        private void fuelPlaced(int slot, ItemStack stack) {
            if (owner == null) return;
            if (slot >= SLOT_FUEL_1 && slot <= SLOT_FUEL_3) {
                if (!stack.m_41619_() && !owner.isLit() && !owner.midConsumption)
                    owner.needsIgnition = true;
                owner.recomputeAverageBurnTemp();
                owner.markDirty();
            }
        }

        /** Clears a slot without the side effects of setStackInSlot. */
        void clearSlotDirect(int slot) {
            // Writes straight into the backing list, so no ignition flag, recompute or dirty mark
            // happens.
            stacks.set(slot, ItemStack.f_41583_);
        }
    }

    public BoilerBlockEntity(BlockPos pos, BlockState state) {
        // The handler factory ignores its argument, so each boiler gets a fresh BoilerItemHandler.
        super(TIBAMBlockEntities.BOILER.get(), pos, state,
                self -> new BoilerItemHandler(), NAME);
        ((BoilerItemHandler) inventory).owner = this;
        // Must come after the super call, because the inventory it wraps only exists once the
        // parent constructor has run.
        this.itemHandler = LazyOptional.of(() -> this.inventory);
    }

    /**
     * Static entry point for the block's ticker; all the work is in tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BoilerBlockEntity boiler) {
        boiler.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        // Relinking comes first so that this tick's temperature reaches an engine that was just
        // linked or moved.
        reestablishLinkIfNeeded(level, pos, state);
        tryPickupDroppedFuel(level, pos, state);

        // Config is read on every tick, so changed values take effect at once. The boxed Double is
        // unboxed and then narrowed to float.
        final float heatGainFactor = (float) (double)
                TIBAMConfig.SERVER.boilerHeatGainFactor.get();
        final float heatLossPerTick = (float) (double)
                TIBAMConfig.SERVER.boilerHeatLossPerTick.get();

        // With the vent blocked, no fuel is taken and fuelBurnTicksRemaining is not counted down,
        // so a burn in progress is frozen rather than spent. Only passive loss applies; for
        // example, a temperature of 1 with a loss of 2 clamps to 0.
        if (!BoilerBlock.hasOpenVent(level, pos)) {
            // Vent blocked: the fire goes out and heat bleeds off passively.
            temperature = Math.max(0f, temperature - heatLossPerTick);
            setLit(false);
            HeatCapability.provideHeatTo(level, pos.m_7494_(), temperature);

            if (linkedEngine != null) {
                linkedEngine.receiveBoilerTemperature(temperature);
            }

            // Saves and syncs every tick, then returns early, which skips the overheat checks;
            // those cannot trigger here because the temperature only falls.
            markDirty();
            markForSync();
            checkForLastTickSync();
            return;
        }

        // Drain the active fuel; switch slots once it empties, or fall back to passive loss if the magazine is dry.
        if (fuelBurnTicksRemaining > 0) {
            // Each tick closes a fixed fraction of the gap to the target. For example, 100 toward
            // 1000 with a factor of 0.01 gives 109. With a factor from 0 to 1 the value never
            // overshoots.
            fuelBurnTicksRemaining--;
            temperature += (fuelBurnTemp - temperature) * heatGainFactor;
        } else if (!tryConsumeFuel()) {
            // Reached only when tryConsumeFuel finds nothing to burn. On a tick where it succeeds,
            // the new burn starts with no heat change that tick.
            temperature = Math.max(0f, temperature - heatLossPerTick);
            setLit(false);
        }

        // Heat is pushed to the block above whether the temperature is rising or falling.
        HeatCapability.provideHeatTo(level, pos.m_7494_(), temperature);

        final float destructionTemp = (float) (double)
                TIBAMConfig.SERVER.boilerDestructionTemp.get();
        final float rodPopTemp = (float) (double)
                TIBAMConfig.SERVER.copperRodPopTemp.get();

        // Checked before the rod pop, so destruction wins when both thresholds are crossed. It
        // returns because the block is removed.
        if (temperature >= destructionTemp) {
            handleDestruction(level, pos, state);
            return;
        }

        // Pop the copper rod once the boiler gets too hot.
        if (temperature >= rodPopTemp && state.m_61143_(BoilerBlock.LINKED)) {
            // popRod clears linkedEngine, so the engine gets no temperature on the tick the rod
            // pops. Later ticks see LINKED off and do not pop again.
            popRod(level, pos, state);
        }

        if (linkedEngine != null) {
            linkedEngine.receiveBoilerTemperature(temperature);
        }

        markDirty();
        markForSync();
        checkForLastTickSync();
    }

    /**
     * Counts one entry per fuel slot, not per item, and skips stacks with no Fuel entry. For
     * example, slots at 1000 and 1400 plus a non-fuel item give 1200.
     */
    private void recomputeAverageBurnTemp() {
        float total = 0;
        int count = 0;
        for (int i = SLOT_FUEL_1; i <= SLOT_FUEL_3; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.m_41619_()) {
                Fuel fuel = Fuel.get(stack);
                if (fuel != null) {
                    total += fuel.getTemperature();
                    count++;
                }
            }
        }
        averageBurnTemp = count > 0 ? total / count : 0;
    }

    /**
     * Refuses while ignition is pending or while the ash slot holds 64 or more, so a full ash slot
     * stops all burning.
     */
    private boolean tryConsumeFuel() {
        if (needsIgnition) return false;
        ItemStack ashSlot = inventory.getStackInSlot(SLOT_ASH);
        if (ashSlot.m_41613_() >= 64) return false;

        // Round-robin over the fuel slots, skipping empty and non-fuel ones.
        for (int tried = 0; tried < 3; tried++) {
            // The index advances before it is read, so from 0 the first slot tried is index 1, and
            // from 2 it wraps to 0. After a full failed pass, the index is back where it started.
            activeFuelSlot = (activeFuelSlot + 1) % 3;
            int slot = SLOT_FUEL_1 + activeFuelSlot;
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.m_41619_()) continue;

            Fuel fuel = Fuel.get(stack);
            if (fuel == null) continue;

            final float thisFuelTemp = fuel.getTemperature();
            
            // Keep the setStackInSlot hook from flagging this decrement as needing ignition.
            midConsumption = true;

            // Hand the consumed item off to the ash chance-roll, then decrement it out of the slot.
            ItemStack consumed = stack.m_41777_();
            // A copy of one item goes to the ash roll, because the slot stack is shrunk in place.
            consumed.m_41764_(1);
            stack.m_41774_(1);
            // Writing the stack back runs fuelPlaced for the recompute and dirty mark;
            // midConsumption keeps that call from flagging ignition.
            inventory.setStackInSlot(slot, stack);
            midConsumption = false;

            // Replaces the burn timer outright; this branch is only reached once the previous burn
            // reached zero.
            fuelBurnTicksRemaining = fuel.getDuration();

            // Average the consumed fuel's temperature with the fuels still queued, one entry per slot.
            int remainingCount = 0;
            // The slot just used counts again if it still holds fuel. For example, consumed 1000
            // with remaining slots at 1200 and 1400 gives (2600 + 1000) / 3 = 1200.
            float remainingTotal = 0;
            for (int i = SLOT_FUEL_1; i <= SLOT_FUEL_3; i++) {
                ItemStack s = inventory.getStackInSlot(i);
                if (!s.m_41619_()) {
                    Fuel f = Fuel.get(s);
                    if (f != null) {
                        remainingTotal += f.getTemperature();
                        remainingCount++;
                    }
                }
            }
            fuelBurnTemp = remainingCount > 0
                    ? (remainingTotal + thisFuelTemp) / (remainingCount + 1)
                    : thisFuelTemp;

            setLit(true);
            // The ash roll uses the copy taken before the decrement, so it still works when the
            // slot is now empty.
            tryProduceAsh(consumed);
            return true;
        }

        // No usable fuel found -> clear the burn temperatures.
        fuelBurnTemp = 0f;
        // Clearing both targets means a later burn starts from fresh values.
        averageBurnTemp = 0f;
        return false;
    }

    /**
     * Firepit fuel is tested first, so an item in both tags gets the 0.75 chance. An item in
     * neither tag never makes ash.
     */
    private void tryProduceAsh(ItemStack consumedFuel) {
        if (f_58857_ == null) return;
        final float chance;
        if (consumedFuel.m_204117_(TAG_FIREPIT_FUEL)) chance = 0.75f;
        else if (consumedFuel.m_204117_(TAG_FORGE_FUEL)) chance = 0.25f;
        else return;

        if (f_58857_.m_213780_().m_188501_() < chance) {
            ItemStack ashSlot = inventory.getStackInSlot(SLOT_ASH);
            ItemStack ashItem = new ItemStack(TFCItems.POWDERS.get(Powder.WOOD_ASH).get());
            if (ashSlot.m_41619_()) {
                inventory.setStackInSlot(SLOT_ASH, ashItem);
            } else if (ashSlot.m_41613_() < 64) {
                // Grows the stack in place without the handler hook; the tick's markDirty persists
                // the change.
                ashSlot.m_41769_(1);
            }
        }
    }

    /**
     * The checks run in a fixed order: sneak with an empty hand unlinks, a copper rod links, an
     * empty hand opens the screen, a fire starter lights a waiting boiler, and held fuel is
     * queued. Anything else passes.
     */
    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);

        if (player.m_6144_() && held.m_41619_() && state.m_61143_(BoilerBlock.LINKED)) {
            unlinkFromEngine(level, pos, state);
            spawnRodDrop(level, pos, state);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!player.m_6144_() && isCopperRod(held)) {
            return tryLinkEngine(state, level, pos, player, hand, held);
        }

        // Empty hand opens the GUI.
        if (!player.m_6144_() && held.m_41619_()) {
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                // Only a ServerPlayer can open the menu; this block entity is the MenuProvider.
                NetworkHooks.openScreen(sp, this, f_58858_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // A fire starter does nothing special unless ignition is pending, so otherwise it falls
        // through to the fuel check.
        if (!held.m_41619_() && held.m_204117_(TAG_FIRE_STARTER) && needsIgnition) {
            ignite(level, pos, state, player, held);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // An item with no Fuel entry is never queued and ends in PASS.
        if (!held.m_41619_() && !level.f_46443_) {
            Fuel fuel = Fuel.get(held);
            if (fuel != null) {
                return tryInsertFuel(held, player, hand, level);
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Matches only the exact copper rod item from the TFC metal item table.
     */
    private boolean isCopperRod(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() == TFCItems.METAL_ITEMS.get(Metal.Default.COPPER)
                .get(Metal.ItemType.ROD).get();
    }

    /**
     * The engine must stand on the pipe side, opposite FACING, and must face that same direction.
     * For example, a boiler facing north has its pipe to the south, so the engine one block south
     * must face south.
     */
    private InteractionResult tryLinkEngine(BlockState state, Level level, BlockPos pos,
                                            Player player, InteractionHand hand, ItemStack rod) {
        if (level.f_46443_) return InteractionResult.SUCCESS;

        Direction facing = state.m_61143_(BoilerBlock.FACING);
        Direction pipeFace = facing.m_122424_();
        BlockPos enginePos = pos.m_121945_(pipeFace);

        BlockState engineState = level.m_8055_(enginePos);
        if (!(engineState.m_60734_() instanceof SinglePistonEngineBlock)) {
            player.m_5661_(
                    Component.m_237115_("message.tfc_item_barrels_and_more.boiler.no_engine"), true);
            return InteractionResult.FAIL;
        }

        Direction engineFacing = engineState.m_61143_(SinglePistonEngineBlock.FACING);
        if (engineFacing != pipeFace) {
            player.m_5661_(
                    Component.m_237115_("message.tfc_item_barrels_and_more.boiler.wrong_facing"), true);
            return InteractionResult.FAIL;
        }

        // One rod is used unless player.m_7500_() is true.
        if (!player.m_7500_()) {
            rod.m_41774_(1);
        }
        // Both blocks get their LINKED flag so that either one can later clear the pair.
        level.m_7731_(pos, state.m_61124_(BoilerBlock.LINKED, true), 2);
        level.m_7731_(enginePos, engineState.m_61124_(SinglePistonEngineBlock.LINKED, true), 2);

        // Caches the engine at once instead of waiting for the next tick's relink.
        if (level.m_7702_(enginePos) instanceof SinglePistonEngineBlockEntity engine) {
            this.setLinkedEngine(engine);
        }

        level.m_5594_(null, pos, SoundEvents.f_144119_, SoundSource.BLOCKS, 0.8f, 1.2f);
        return InteractionResult.m_19078_(false);
    }

    /**
     * Clears the boiler's flag and reference first, then the engine's flag, but only if an engine
     * block still stands there. It drops no rod; its callers do that.
     */
    private void unlinkFromEngine(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(BoilerBlock.FACING);
        BlockPos enginePos = pos.m_121945_(facing.m_122424_());

        level.m_7731_(pos, state.m_61124_(BoilerBlock.LINKED, false), 2);
        this.setLinkedEngine(null);

        BlockState engineState = level.m_8055_(enginePos);
        if (engineState.m_60734_() instanceof SinglePistonEngineBlock) {
            level.m_7731_(enginePos, engineState.m_61124_(SinglePistonEngineBlock.LINKED, false), 2);
        }

        LOGGER.debug("[boiler] rod unlinked at {}", pos);
    }

    /**
     * Same effect as a sneak unlink, plus a sound and a debug log with the temperature.
     */
    private void popRod(Level level, BlockPos pos, BlockState state) {
        unlinkFromEngine(level, pos, state);
        spawnRodDrop(level, pos, state);
        level.m_5594_(null, pos, SoundEvents.f_144117_, SoundSource.BLOCKS, 0.9f, 0.8f);
        LOGGER.debug("[boiler] copper rod popped at {} (temp={})", pos, String.format("%.1f", temperature));
    }

    /**
     * Drops the rod 0.6 blocks from the centre toward the pipe face, just outside the block. For
     * example, a pipe face of +x gives x + 1.1, y + 0.5, z + 0.5. The point goes through
     * VSCompat.spawnPosToWorld before spawning.
     */
    public static void spawnRodDrop(Level level, BlockPos pos, BlockState state) {
        Direction pipeFace = state.m_61143_(BoilerBlock.FACING).m_122424_();
        double popX = pos.m_123341_() + 0.5 + pipeFace.m_122429_() * 0.6;
        double popY = pos.m_123342_() + 0.5;
        double popZ = pos.m_123343_() + 0.5 + pipeFace.m_122431_() * 0.6;
        ItemStack rodStack = new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.COPPER)
                .get(Metal.ItemType.ROD).get());
        Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, popX, popY, popZ);
        level.m_7967_(new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, rodStack));
    }

    /**
     * The held stack shrinks by exactly the number queued. When nothing fits, it passes so that
     * other handling can run.
     */
    private InteractionResult tryInsertFuel(ItemStack held, Player player,
                                             InteractionHand hand, Level level) {
        int inserted = insertFuelIntoQueue(held);
        if (inserted <= 0) return InteractionResult.PASS;

        if (!player.m_7500_()) held.m_41774_(inserted);
        markDirty();
        markForSync();
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Fills the fuel slots in order, putting up to max stack size in an empty slot and topping up
     * a matching stack. It does not change source; callers shrink it. For example, 40 items onto a
     * slot holding 50 of the same (max 64) put 14 there and 26 in the next empty slot.
     */
    private int insertFuelIntoQueue(ItemStack source) {
        if (source.m_41619_()) return 0;
        int remaining = source.m_41613_();
        int totalInserted = 0;

        int[] fuelSlots = { SLOT_FUEL_1, SLOT_FUEL_2, SLOT_FUEL_3 };

        for (int slot : fuelSlots) {
            if (remaining <= 0) break;

            ItemStack existing = inventory.getStackInSlot(slot);

            boolean slotEmpty = existing.m_41619_();
            boolean slotPartial = !slotEmpty
                    && ItemStack.m_150942_(existing, source)
                    && existing.m_41613_() < existing.m_41741_();

            if (slotEmpty || slotPartial) {
                int spaceInSlot = slotEmpty
                        ? source.m_41741_()
                        : source.m_41741_() - existing.m_41613_();
                int toInsert = Math.min(spaceInSlot, remaining);
                if (toInsert > 0) {
                    if (slotEmpty) {
                        ItemStack toPlace = source.m_41777_();
                        toPlace.m_41764_(toInsert);
                        // Going through setStackInSlot lets fuelPlaced decide on ignition for a
                        // newly filled slot.
                        inventory.setStackInSlot(slot, toPlace);
                    } else {
                        existing.m_41769_(toInsert);
                        // Growing in place skips the handler hook, so the recompute and the
                        // ignition flag are applied here. This only checks the burn timer, not
                        // midConsumption.
                        recomputeAverageBurnTemp();
                        if (fuelBurnTicksRemaining <= 0) needsIgnition = true;
                    }
                    remaining -= toInsert;
                    totalInserted += toInsert;
                }
            }
        }
        return totalInserted;
    }

    /**
     * The decrement comes before the test, so the first tick (0 to -1) scans at once; after that
     * the scan runs every ITEM_PICKUP_INTERVAL_TICKS ticks. The box is the block in front of
     * FACING, enlarged by 0.3 on every side.
     */
    private void tryPickupDroppedFuel(Level level, BlockPos pos, BlockState state) {
        if (--itemPickupCooldown > 0) return;
        itemPickupCooldown = ITEM_PICKUP_INTERVAL_TICKS;

        Direction facing = state.m_61143_(BoilerBlock.FACING);
        BlockPos frontPos = pos.m_121945_(facing);

        AABB pickupBox = new AABB(frontPos).m_82400_(0.3);

        boolean anyInserted = false;
        for (ItemEntity itemEntity : level.m_6443_(ItemEntity.class, pickupBox,
                e -> e.m_6084_() && !e.m_32055_().m_41619_())) {
            ItemStack stack = itemEntity.m_32055_();
            if (Fuel.get(stack) == null) continue;
            int inserted = insertFuelIntoQueue(stack);
            if (inserted <= 0) continue;
            // The entity's stack is shrunk directly; the entity is removed when emptied, otherwise
            // its stack is set again.
            stack.m_41774_(inserted);
            if (stack.m_41619_()) itemEntity.m_146870_();
            else itemEntity.m_32045_(stack);
            anyInserted = true;
        }

        if (anyInserted) {
            // Pitch varies within 1.0 ± 0.15.
            level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 0.2f,
                    1.0f + (level.f_46441_.m_188501_() - 0.5f) * 0.3f);
            markDirty();
            markForSync();
        }
    }

    public boolean isAwaitingIgnition() {
        return needsIgnition;
    }

    /**
     * needsIgnition is cleared before tryConsumeFuel, because that method refuses while the flag
     * is set. Its result is ignored, so with no fuel or a full ash slot the boiler stays unlit but
     * no longer waits for ignition. With a blocked vent nothing changes.
     */
    public void ignite(Level level, BlockPos pos, BlockState state, @Nullable Player player, ItemStack stack) {
        if (level.f_46443_) return;
        if (!BoilerBlock.hasOpenVent(level, pos)) return;

        needsIgnition = false;

        if (player != null && !stack.m_41619_()) {
            // The tool takes one point of damage only when a player and a non-empty stack are
            // given.
            stack.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }

        tryConsumeFuel();

        markDirty();
        markForSync();
        level.m_5594_(null, this.f_58858_, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0f, 1.0f);
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        return BoilerContainer.create(this, playerInventory, containerId);
    }

    @Override
    public Component m_5446_() {
        return NAME;
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    /**
     * Also feeds the third synced value.
     */
    public int getAshCount() {
        return inventory.getStackInSlot(SLOT_ASH).m_41613_();
    }

    public int getFuelTicksRemaining() {
        return fuelBurnTicksRemaining;
    }

    /**
     * Order matters: the engine's LINKED flag is cleared, the contents and salvage drop, then the
     * explosion or sound plays, and finally the block is removed. The boiler's own flag goes with
     * the block.
     */
    private void handleDestruction(Level level, BlockPos pos, BlockState state) {
        LOGGER.warn("[boiler] overheated and destroyed at {} (temp={})", pos,
                String.format("%.1f", temperature));

        if (state.m_61143_(BoilerBlock.LINKED)) {
            BlockPos enginePos = pos.m_121945_(state.m_61143_(BoilerBlock.FACING).m_122424_());
            BlockState engineState = level.m_8055_(enginePos);
            if (engineState.m_60734_() instanceof SinglePistonEngineBlock) {
                level.m_7731_(enginePos, engineState.m_61124_(SinglePistonEngineBlock.LINKED, false), 2);
            }
        }

        dropAllItems(level, pos);
        spawnSalvage(level, pos);

        final boolean wantExplosion = (boolean) TIBAMConfig.SERVER.boilerExplosionOnOverheat.get();

        if (wantExplosion) {
            final float explosionRadius = (float) (double)
                    TIBAMConfig.SERVER.boilerExplosionRadius.get();
            final boolean doBlockDamage = (boolean) TIBAMConfig.SERVER.boilerExplosionBlockDamage.get();
            // When block damage is off in config, the explosion still happens but uses the NONE
            // interaction.
            final var interaction = doBlockDamage
                    ? Level.ExplosionInteraction.BLOCK
                    : Level.ExplosionInteraction.NONE;

            level.m_255391_(null,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    explosionRadius,
                    false,
                    interaction
            );
        } else {
            level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.5f, 1.5f);
        }

        level.m_7471_(pos, false);
    }

    /**
     * Salvage is always five cast iron sheets and one cast iron double ingot, dropped at the block
     * centre.
     */
    private void spawnSalvage(Level level, BlockPos pos) {
        ItemStack sheets = new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.SHEET).get(), 5);
        ItemStack doubleIngot = new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.DOUBLE_INGOT).get(), 1);
        Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        level.m_7967_(new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, sheets));
        level.m_7967_(new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, doubleIngot));
    }

    /**
     * Each non-empty stack is copied into an entity and then cleared directly, so no ignition or
     * recompute side effects fire while the boiler is torn down.
     */
    private void dropAllItems(Level level, BlockPos pos) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.m_41619_()) {
                Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                level.m_7967_(new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, stack.m_41777_()));
                ((BoilerItemHandler) inventory).clearSlotDirect(i);
            }
        }
    }

    public float getTemperature() {
        return temperature;
    }

    /**
     * Depends only on the burn timer, not on the LIT block state that setLit writes.
     */
    public boolean isLit() {
        return fuelBurnTicksRemaining > 0;
    }

    /**
     * Writes the LIT property only when it differs, which avoids a block update on every tick.
     */
    private void setLit(boolean lit) {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        BlockState currentState = f_58857_.m_8055_(f_58858_);
        if (currentState.m_61143_(BoilerBlock.LIT) != lit) {
            f_58857_.m_7731_(f_58858_, currentState.m_61124_(BoilerBlock.LIT, lit), 2);
        }
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Heat is offered only to queries from above. The item handler is returned for every side,
        // including null.
        if (cap == HeatCapability.BLOCK_CAPABILITY && side == Direction.UP) {
            return heatOptional.cast();
        }

        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandler.cast();
        }

        return super.getCapability(cap, side);
    }

    /**
     * Assigned in the constructor because it wraps the inventory created by the parent.
     */
    private final LazyOptional<IItemHandler> itemHandler;

    /**
     * Both capability holders this class adds are invalidated along with the parent's.
     */
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        heatOptional.invalidate();
        itemHandler.invalidate();
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Keys must match the save method. A missing key reads back as zero or false; the engine
        // link is rebuilt from block state.
        temperature = tag.m_128457_("Temperature");
        fuelBurnTicksRemaining = tag.m_128451_("FuelTicks");
        fuelBurnTemp = tag.m_128457_("FuelTemp");
        needsIgnition = tag.m_128471_("NeedsIgnition");
        activeFuelSlot = tag.m_128451_("ActiveFuelSlot");
        averageBurnTemp = tag.m_128457_("AverageBurnTemp");
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        // Writes the same six keys that loadAdditional reads.
        super.m_183515_(tag);
        tag.m_128350_("Temperature", temperature);
        tag.m_128405_("FuelTicks", fuelBurnTicksRemaining);
        tag.m_128350_("FuelTemp", fuelBurnTemp);
        tag.m_128379_("NeedsIgnition", needsIgnition);
        tag.m_128405_("ActiveFuelSlot", activeFuelSlot);
        tag.m_128350_("AverageBurnTemp", averageBurnTemp);
    }
}
