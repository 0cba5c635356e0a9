/*
 * Server-side block entity for a tank that holds fresh water, turns heat from a boiler block
 * entity beside it into steam, and drives linked engines. Each tick it empties an input-slot
 * container into the tank, caches the boiler temperature, checks for rupture and drains water on a
 * fixed cadence. It then hands steam production and bleeder venting to SteamEquilibriumModel and
 * calls tickFromTank on each linked engine at the candidate positions; those engines can pull
 * steam back through drainSteam. Engines are linked by using a metal rod that matches the tank
 * tier, and linkedCount only drops when a neighbour update finds fewer linked engines. State is
 * saved to NBT and mirrored to the menu through getSyncableData.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.fluids.FluidHelpers;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.IntArrayBuilder;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import dalbevik.tfcitembarrelsandmore.common.PistonPressure;
import dalbevik.tfcitembarrelsandmore.common.SteamEquilibriumModel;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerTankBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.LargeSinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.TripleExpansionEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerTankContainer;

/**
 * The inventory holds a fluid container to pour into the tank and the emptied container it leaves
 * behind. The class is also its own MenuProvider.
 */
public class BoilerTankBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler>
        implements MenuProvider {
    private static final org.apache.logging.log4j.Logger LOGGER =
            org.apache.logging.log4j.LogManager.getLogger("TIBAM/BoilerTank");
    /**
     * Default display name; m_5446_ returns a different key for steel tanks.
     */
    private static final Component NAME =
            Component.m_237115_("block.tfc_item_barrels_and_more.boiler_tank");

    /**
     * Slot indices into the two-slot handler; processWaterInputSlot reads the input and fills the
     * output.
     */
    public static final int SLOT_WATER_IN = 0;
    public static final int SLOT_WATER_OUT = 1;
    public static final int INVENTORY_SIZE = 2;

    /**
     * Copy of the tank's fluid amount for syncing; refreshed at the end of every tick and on load.
     */
    private int waterAmount = 0;
    /**
     * Stored steam, where the configured engineMaxSteam maps to 100 psi.
     */
    private int steam = 0;
    /**
     * Percentage of maxSteam, capped at 100 and truncated by integer division: 759 steam out of
     * 1000 gives 75.
     */
    private int psi = 0;
    private boolean running = false;
    /**
     * Kept in 0..4 by setBleederTier and passed to the bleeder model each tick.
     */
    private int bleederTier = 0;
    /**
     * Carried between ticks by the bleeder model; reset to -1 whenever the bleeder tier changes.
     */
    private float bleederOpenMargin = -1.0f;

    /**
     * Kept in 0..100 by setThrottle and handed to every linked engine each tick.
     */
    private int throttle = 0;

    /**
     * Counters owned by the steam model and the water cadence; neither is saved, so both restart
     * at zero after a load.
     */
    private int steamHeartbeatCounter = 0;
    private int waterTickCounter = 0;

    /**
     * Production state the model returns and gets back on the next tick; it is not written to NBT.
     */
    private float steamProductionAccumulator = 0f;
    private float steamProductionStepPerTick = 0f;

    /**
     * Last positive boiler reading, held so that short zero readings do not stop steam.
     */
    private float cachedBoilerTemp = 0f;
    private int boilerTempCacheAge = 0;
    /**
     * A zero reading clears the cache only once more than 20 consecutive ticks have read zero, so
     * on the 21st such tick.
     */
    private static final int BOILER_TEMP_CACHE_TTL = 20;
    /**
     * Smoothed temperature kept by the model; unlike the accumulator, it is saved to NBT.
     */
    private float effectiveBoilerTemp = 0f;

    /**
     * Number of engines linked by rod use, saved to NBT. It is capped by MAX_ENGINES when linking
     * and scales the water drain.
     */
    private int linkedCount = 0;
    public static final int MAX_ENGINES = 1;
    /**
     * Capacity is read from config once, when the entity is built; getWaterCapacity reads the
     * config again on each call.
     */
    private final FluidTank waterTank = new FluidTank(TIBAMConfig.SERVER.tankWaterCapacity.get()) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            // Only fluids in TFC's ANY_FRESH_WATER tag can enter the tank, from pipes or from
            // containers.
            return stack.getFluid().m_205067_(TFCTags.Fluids.ANY_FRESH_WATER);
        }
    };
    /**
     * Exposed through getCapability and invalidated in invalidateCaps.
     */
    private final LazyOptional<IFluidHandler> fluidHandler = LazyOptional.of(() -> waterTank);
    /**
     * Fixed at construction. It sets the rupture threshold, the rod that links, which engine kinds
     * may link and the display name.
     */
    private final TankTier tier;

    public enum TankTier {CAST_IRON, STEEL}

    public BoilerTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, TankTier tier) {
        super(type, pos, state, self -> new ItemStackHandler(INVENTORY_SIZE), NAME);
        this.tier = tier;
    }

    /**
     * Static ticker hook that only forwards to the instance tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BoilerTankBlockEntity tank) {
        tank.tick(level, pos, state);
    }

    /**
     * Steps run in a fixed order: refill, temperature cache, rupture check, water drain,
     * production, bleeder, then engines. Engines therefore see the psi left after venting, and
     * steam they drain lowers what is stored before the next tick.
     */
    private void tick(Level level, BlockPos pos, BlockState state) {
        processWaterInputSlot();

        final int maxSteam = TIBAMConfig.SERVER.engineMaxSteam.get();
        final int waterPerSteam = TIBAMConfig.SERVER.engineWaterPerSteam.get();
        final int waterTickRate = TIBAMConfig.SERVER.engineWaterTickRate.get();
        // Config values are Doubles, so each is unboxed to double and then narrowed to float.
        final float minSteamTemp = (float) (double) TIBAMConfig.SERVER.engineMinSteamTemp.get();
        final float equilibriumCeiling = (float) (double) TIBAMConfig.SERVER.steamEquilibriumCeiling.get();
        final float equilibriumExponent = (float) (double) TIBAMConfig.SERVER.steamEquilibriumExponent.get();
        final float tempApproachRate = (float) (double) TIBAMConfig.SERVER.tankTempApproachRate.get();
        final float steamApproachRate = (float) (double) TIBAMConfig.SERVER.tankSteamApproachRate.get();
        final double rupturePsiBuffer = TIBAMConfig.SERVER.tankRupturePsiBuffer.get();

        // Any positive reading refreshes the cache and resets its age. Zero (no boiler entity, or
        // a cold one) only ages the cache.
        float rawBoilerTemp = getBoilerTemperature(level, pos);
        if (rawBoilerTemp > 0f) {
            cachedBoilerTemp = rawBoilerTemp;
            boilerTempCacheAge = 0;
        } else {
            boilerTempCacheAge++;
            if (boilerTempCacheAge > BOILER_TEMP_CACHE_TTL) {
                cachedBoilerTemp = 0f;
            }
        }
        float boilerTemp = cachedBoilerTemp;
        boolean hasOpenVent = BoilerBlock.hasOpenVentAbove(level, pos.m_7494_());
        // Without an open vent the model gets zero heat, so no new steam forms even if the boiler
        // is hot.
        float ventedBoilerTemp = hasOpenVent ? boilerTemp : 0f;

        // This psi comes from steam left over from the previous tick, so rupture is judged before
        // this tick's production.
        psi = maxSteam > 0 ? Math.min(100, (steam * 100) / maxSteam) : 0;

        // Steel tanks rupture at the top of the DANGER band plus the buffer, cast iron at the
        // bottom of the HIGH band plus the buffer. Because psi never exceeds 100, any threshold
        // above 100 can never be reached.
        double rupturePsi = tier == TankTier.STEEL
                ? PistonPressure.DANGER.getMax() + rupturePsiBuffer
                : PistonPressure.HIGH.getMin() + rupturePsiBuffer;

        // On rupture the tank explodes at the block centre and the tick returns early, so no
        // water, steam or engine work happens.
        if (psi >= rupturePsi) {
            LOGGER.warn("[boiler_tank] over-pressure rupture at {} (psi={})", pos, psi);
            float explosionRadius = (float) (double) TIBAMConfig.SERVER.tankExplosionRadius.get();
            Level.ExplosionInteraction interaction = TIBAMConfig.SERVER.tankExplosionBlockDamage.get()
                    ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE;
            level.m_255391_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    explosionRadius, false, interaction);
            level.m_7471_(pos, false);
            return;
        }

        // Scale water drain by linked engine count so multiple engines consume water proportionally
        int scaledWaterDrain = waterPerSteam * Math.max(1, linkedCount);
        // Drain happens once every waterTickRate ticks. With waterPerSteam 2 and two linked
        // engines, 4 units are taken; with none linked, still 2. If the tank holds less than that
        // amount, nothing is drained and the remainder stays.
        waterTickCounter++;
        if (waterTickCounter >= waterTickRate) {
            waterTickCounter = 0;
            // Water is consumed only while a vented boiler below is hot enough to make steam
            if (hasOpenVent && boilerTemp >= minSteamTemp
                    && waterTank.getFluidAmount() >= scaledWaterDrain) {
                waterTank.drain(scaledWaterDrain, IFluidHandler.FluidAction.EXECUTE);
            }
        }

        // Steam production toward equilibrium, then bleeder venting.
        SteamEquilibriumModel.ProductionResult production = SteamEquilibriumModel.tickProduction(
                steamHeartbeatCounter, effectiveBoilerTemp, steamProductionStepPerTick,
                steamProductionAccumulator, steam, maxSteam, ventedBoilerTemp, minSteamTemp,
                equilibriumCeiling, equilibriumExponent, tempApproachRate, steamApproachRate,
                waterTank.getFluidAmount() > 0);
        // The model returns a new result instead of changing fields, so each value must be copied
        // back here or it is lost.
        steamHeartbeatCounter = production.steamHeartbeatCounter();
        effectiveBoilerTemp = production.effectiveBoilerTemp();
        steamProductionStepPerTick = production.steamProductionStepPerTick();
        steamProductionAccumulator = production.steamProductionAccumulator();
        steam = production.steam();

        // psi is recomputed after production because the bleeder decides whether to vent from the
        // new steam level.
        int prePsi = maxSteam > 0 ? Math.min(100, (steam * 100) / maxSteam) : 0;
        SteamEquilibriumModel.BleederResult bleeder = SteamEquilibriumModel.tickBleeder(
                bleederTier, prePsi, steam, maxSteam, bleederOpenMargin,
                (float) (double) TIBAMConfig.SERVER.bleederVentDropMinPsi.get(),
                (float) (double) TIBAMConfig.SERVER.bleederVentDropMaxPsi.get(),
                level.m_213780_());
        // Bleeder venting may lower steam and moves the open margin on.
        steam = bleeder.steam();
        bleederOpenMargin = bleeder.bleederOpenMargin();

        // Final psi for this tick; it is what engines receive and what the menu shows.
        psi = maxSteam > 0 ? Math.min(100, (steam * 100) / maxSteam) : 0;

        // Only candidates whose block has LINKED true and whose block entity has the matching
        // engine type are ticked. An engine ticked here may call drainSteam on this tank.
        for (BlockPos candidate : getCandidateEnginePositions(state, pos)) {
            BlockState engineState = level.m_8055_(candidate);
            if (engineState.m_60713_(TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get())
                    && engineState.m_61143_(TripleExpansionEngineBlock.LINKED)) {
                if (level.m_7702_(candidate) instanceof TripleExpansionEngineBlockEntity teEngine) {
                    teEngine.tickFromTank(this, psi, throttle, level, candidate, engineState);
                }
            } else if (engineState.m_60713_(TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get())
                    && engineState.m_61143_(LargeSinglePistonEngineBlock.LINKED)) {
                if (level.m_7702_(candidate) instanceof LargeSinglePistonEngineBlockEntity lspEngine) {
                    lspEngine.tickFromTank(this, psi, throttle, level, candidate, engineState);
                }
            }
        }

        // Synced copy refreshed after the drain and after any fluid changes made by engines during
        // the loop.
        waterAmount = waterTank.getFluidAmount();

        // Debug log every 100 game ticks, only while the boiler is warm or steam remains.
        if (level.m_46467_() % 100L == 0L && (boilerTemp > 0f || steam > 0)) {
            LOGGER.debug("[boiler_tank] pos={} boilerTemp={} psi={} steam={} water={}",
                    pos, String.format("%.1f", boilerTemp), psi, steam, waterAmount);
        }

        // Every tick that gets here marks the entity dirty and queues a sync, since steam and psi
        // can change on any tick.
        markDirty();
        markForSync();
        checkForLastTickSync();
    }

    /**
     * Moves at most one container per tick. The transfer is simulated first so that no fluid moves
     * when the emptied container would have nowhere to go.
     */
    private void processWaterInputSlot() {
        if (f_58857_ == null) return;
        ItemStack inStack = inventory.getStackInSlot(SLOT_WATER_IN);
        if (inStack.m_41619_()) return;

        // Simulation (false) returns the empty container that a real transfer would leave, without
        // touching the tank or the stack.
        net.minecraftforge.fluids.FluidActionResult result =
                net.minecraftforge.fluids.FluidUtil.tryEmptyContainer(
                        inStack, waterTank, TIBAMConfig.SERVER.tankWaterCapacity.get(), null, false);
        if (!result.isSuccess()) return;

        ItemStack emptyContainer = result.getResult();
        ItemStack outSlot = inventory.getStackInSlot(SLOT_WATER_OUT);
        boolean canPlace;
        if (outSlot.m_41619_()) {
            canPlace = true;
        } else if (ItemStack.m_150942_(outSlot, emptyContainer)) {
            canPlace = outSlot.m_41613_() < outSlot.m_41741_();
        } else {
            canPlace = false;
        }
        if (!canPlace) return;

        // Same arguments as the simulation but executed; its result is not used, because the empty
        // container from the simulation is placed instead.
        net.minecraftforge.fluids.FluidUtil.tryEmptyContainer(
                inStack, waterTank, TIBAMConfig.SERVER.tankWaterCapacity.get(), null, true);
        // One item leaves the input stack; the stack is written back so the handler sees the
        // change.
        inStack.m_41774_(1);
        inventory.setStackInSlot(SLOT_WATER_IN, inStack);

        if (outSlot.m_41619_()) {
            inventory.setStackInSlot(SLOT_WATER_OUT, emptyContainer);
        } else {
            // An existing matching output stack grows by one instead of being replaced.
            outSlot.m_41769_(1);
        }
    }

    /**
     * Returns zero when the checked neighbour is not a BoilerBlockEntity; the cache in tick treats
     * zero as no reading.
     */
    private float getBoilerTemperature(Level level, BlockPos pos) {
        if (level.m_7702_(pos.m_7495_()) instanceof BoilerBlockEntity boiler) {
            return boiler.getTemperature();
        }
        return 0f;
    }

    /**
     * Distances are tried in this order, so when linking, a free engine two blocks back is taken
     * before one at distance one.
     */
    private static final int[] ENGINE_LINK_DISTANCES = {2, 1};

    /**
     * Builds six positions: for each distance, the spot that many blocks opposite FACING plus its
     * two sideways neighbours, each then offset once more by m_7495_. Linking, ticking and
     * neighbour checks all use this same list.
     */
    public BlockPos[] getCandidateEnginePositions(BlockState state, BlockPos pos) {
        Direction back = state.m_61143_(BoilerTankBlock.FACING).m_122424_();
        BlockPos[] candidates = new BlockPos[ENGINE_LINK_DISTANCES.length * 3];
        int i = 0;
        for (int dist : ENGINE_LINK_DISTANCES) {
            candidates[i++] = pos.m_5484_(back, dist).m_7495_();
            candidates[i++] = pos.m_5484_(back, dist).m_121945_(back.m_122427_()).m_7495_();
            candidates[i++] = pos.m_5484_(back, dist).m_121945_(back.m_122428_()).m_7495_();
        }
        return candidates;
    }

    /**
     * Can only lower linkedCount, never raise it. Nothing is checked when no engine is linked.
     */
    public void onNeighbourChanged(BlockState state, Level level, BlockPos pos) {
        if (linkedCount <= 0) {
            return;
        }

        int stillLinked = 0;
        for (BlockPos candidate : getCandidateEnginePositions(state, pos)) {
            BlockState s = level.m_8055_(candidate);
            if (s.m_60713_(TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get())
                    && s.m_61143_(TripleExpansionEngineBlock.LINKED)) {
                stillLinked++;
            } else if (s.m_60713_(TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get())
                    && s.m_61143_(LargeSinglePistonEngineBlock.LINKED)) {
                stillLinked++;
            }
        }

        // The count drops to what is still linked, so an engine that loses LINKED or is removed
        // frees a slot for a new link.
        if (stillLinked < linkedCount) {
            linkedCount = stillLinked;
            markDirty();
            markForSync();
        }
    }

    /**
     * Returns the amount actually removed, capped by stored steam: asking for 50 with 30 stored
     * returns 30 and leaves 0.
     */
    public int drainSteam(int amount) {
        int actual = Math.min(amount, steam);
        steam = Math.max(0, steam - actual);
        return actual;
    }

    public int getLinkedEngineCount() {
        return linkedCount;
    }

    /**
     * Checks run in order: link rod, then server-side fluid transfer with the held item, then an
     * empty hand with m_6144_ false opens the menu. Anything else passes.
     */
    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);

        if (isValidLinkRod(held)) {
            // The client returns SUCCESS without linking; the server does the actual link.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            return tryLinkOneEngine(state, level, pos, player, held);
        }

        if (!held.m_41619_() && !level.f_46443_) {
            // Tries to move fluid between the held item and this tank's fluid capability.
            if (FluidHelpers.transferBetweenBlockEntityAndItem(held, this, player, hand)) {
                markDirty();
                markForSync();
                return InteractionResult.m_19078_(false);
            }
        }

        // The menu opens only on the server; both sides report a consumed interaction.
        if (held.m_41619_() && !player.m_6144_()) {
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                NetworkHooks.openScreen(sp, this, f_58858_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        return InteractionResult.PASS;
    }

    /**
     * Links at most one engine per use, the first free one in candidate order. It reports failure
     * when the cap is reached or no free engine is found.
     */
    private InteractionResult tryLinkOneEngine(BlockState state, Level level, BlockPos pos,
                                               Player player, ItemStack rod) {
        if (linkedCount >= MAX_ENGINES) {
            player.m_5661_(Component.m_237115_("message.tfc_item_barrels_and_more.tank.no_engines"), true);
            return InteractionResult.FAIL;
        }

        for (BlockPos candidate : getCandidateEnginePositions(state, pos)) {
            BlockState engineState = level.m_8055_(candidate);

            boolean isTripleExpansion = engineState.m_60713_(TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get());
            boolean isLargeSinglePiston = engineState.m_60713_(TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get());
            // Steel tanks only link to triple expansion engines
            if (tier == TankTier.STEEL && !isTripleExpansion) {
                continue;
            }

            // Blocks that are neither engine kind are skipped.
            if (!isTripleExpansion && !isLargeSinglePiston) continue;

            if (isTripleExpansion) {
                if (engineState.m_61143_(TripleExpansionEngineBlock.LINKED)) continue;
                // Linking sets the engine block's LINKED property; the tick loop and
                // onNeighbourChanged both rely on that property.
                level.m_7731_(candidate,
                        engineState.m_61124_(TripleExpansionEngineBlock.LINKED, true), Block.UPDATE_CLIENTS);
            } else {
                if (engineState.m_61143_(LargeSinglePistonEngineBlock.LINKED)) continue;
                level.m_7731_(candidate,
                        engineState.m_61124_(LargeSinglePistonEngineBlock.LINKED, true), Block.UPDATE_CLIENTS);
            }

            linkedCount++;
            // One rod is used up per link unless m_7500_ is true for the player.
            if (!player.m_7500_()) rod.m_41774_(1);
            level.m_5594_(null, pos, SoundEvents.f_144119_, SoundSource.BLOCKS, 0.8f, 0.9f);
            markDirty();
            markForSync();
            return InteractionResult.m_19078_(false);
        }

        // Reached when every candidate is missing, already linked or the wrong kind for this tier.
        player.m_5661_(Component.m_237115_("message.tfc_item_barrels_and_more.tank.no_engines"), true);
        return InteractionResult.FAIL;
    }

    private static boolean isCastIronRod(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() == TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON)
                .get(Metal.ItemType.ROD).get();
    }

    private static boolean isSteelRod(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() == TFCItems.METAL_ITEMS.get(Metal.Default.STEEL)
                .get(Metal.ItemType.ROD).get();
    }

    /**
     * Steel tanks accept only steel rods and cast iron tanks only cast iron rods.
     */
    private boolean isValidLinkRod(ItemStack stack) {
        return tier == TankTier.STEEL ? isSteelRod(stack) : isCastIronRod(stack);
    }

    /**
     * A single rod of the metal this tier links with.
     */
    public ItemStack getLinkRodStack() {
        Metal.Default metal = tier == TankTier.STEEL ? Metal.Default.STEEL : Metal.Default.CAST_IRON;
        return new ItemStack(TFCItems.METAL_ITEMS.get(metal).get(Metal.ItemType.ROD).get());
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        return BoilerTankContainer.create(this, playerInv, windowId);
    }

    @Override
    public Component m_5446_() {
        return tier == TankTier.STEEL
                ? Component.m_237115_("block.tfc_item_barrels_and_more.steel_boiler_tank")
                : NAME;
    }

    /**
     * Entry order sets the index each value gets in the synced data, so the menu side must read
     * them at the same positions.
     */
    public IntArrayBuilder getSyncableData() {
        return new IntArrayBuilder()
                .add(() -> waterAmount, v -> waterAmount = v)
                .add(() -> steam, v -> steam = v)
                .add(() -> psi, v -> psi = v)
                .add(() -> running ? 1 : 0, v -> running = v != 0)
                .add(() -> bleederTier, v -> bleederTier = v)
                .add(() -> throttle, v -> throttle = v);
    }

    /**
     * Clamps to 0..4, so 7 becomes 4 and -2 becomes 0. The open margin resets so the bleeder model
     * starts again from its sentinel.
     */
    public void setBleederTier(int tier) {
        this.bleederTier = Math.max(0, Math.min(4, tier));
        this.bleederOpenMargin = -1.0f;
        markDirty();
        markForSync();
    }

    /**
     * Clamps to 0..100 before storing, so 150 becomes 100.
     */
    public void setThrottle(int value) {
        this.throttle = Math.max(0, Math.min(100, value));
        markDirty();
        markForSync();
    }

    public TankTier getTier() { return tier; }
    public int getWaterAmount() { return waterAmount; }
    /**
     * Reads the config on each call, not the capacity the tank was built with.
     */
    public int getWaterCapacity() { return TIBAMConfig.SERVER.tankWaterCapacity.get(); }
    public int getSteam() { return steam; }
    public int getMaxSteam() { return TIBAMConfig.SERVER.engineMaxSteam.get(); }
    public int getPsi() { return psi; }
    public boolean isRunning() { return running; }
    public int getBleederTier() { return bleederTier; }
    public int getThrottle() { return throttle; }
    public FluidTank getWaterTank() { return waterTank; }
    @Override
    public BlockPos m_58899_() { return f_58858_; }
    public ItemStackHandler getInventory() { return this.inventory; }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side gets the same water tank handler; other capabilities go to the parent class.
        if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        fluidHandler.invalidate();
    }

    /**
     * Missing keys load as zero. waterAmount is recomputed from the tank, and psi is not saved, so
     * it is recomputed on the next tick.
     */
    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        this.steam = tag.m_128451_("Steam");
        this.bleederTier = tag.m_128451_("BleederTier");
        this.throttle = tag.m_128441_("Throttle") ? tag.m_128451_("Throttle") : 0;
        this.effectiveBoilerTemp = tag.m_128441_("EffectiveBoilerTemp") ? tag.m_128457_("EffectiveBoilerTemp") : 0f;
        if (tag.m_128441_("WaterTank")) {
            CompoundTag waterTag = tag.m_128469_("WaterTank");
            waterTank.readFromNBT(waterTag);
        }
        this.waterAmount = waterTank.getFluidAmount();
        this.linkedCount = tag.m_128451_("LinkedCount");
    }

    /**
     * Saves steam, bleeder tier, throttle, smoothed temperature, tank contents and link count. The
     * cache, counters and accumulator are not saved.
     */
    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Steam", this.steam);
        tag.m_128405_("BleederTier", this.bleederTier);
        tag.m_128405_("Throttle", this.throttle);
        tag.m_128350_("EffectiveBoilerTemp", this.effectiveBoilerTemp);
        CompoundTag waterTag = new CompoundTag();
        waterTank.writeToNBT(waterTag);
        tag.m_128365_("WaterTank", waterTag);
        tag.m_128405_("LinkedCount", this.linkedCount);
    }

}
