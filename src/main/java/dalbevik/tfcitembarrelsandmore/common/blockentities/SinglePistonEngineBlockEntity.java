/*
 * Simulates a steam piston engine block that drives a rotation network as a power source. It runs
 * on water in its own tank and on heat pushed from a boiler behind it. Each server tick reads the
 * boiler temperature and draws water on a fixed interval, then hands steam production and bleeder
 * venting to SteamEquilibriumModel. It takes a steam toll for the working sinks found on the
 * network and turns the remaining steam into a 0-100 psi reading that sets the flywheel speed. A
 * copper rod placed on the boiler-facing side links engine and boiler; the link breaks when the
 * rod pops or is pulled out, and full pressure blows the engine up.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities;

import javax.annotation.Nonnull;

import net.dries007.tfc.common.TFCTags;
import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.blockentities.rotation.RotatingBlockEntity;
import net.dries007.tfc.common.fluids.FluidHelpers;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.IntArrayBuilder;
import net.dries007.tfc.util.Metal;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.dries007.tfc.util.rotation.SinkNode;
import net.dries007.tfc.util.rotation.SourceNode;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidActionResult;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import dalbevik.tfcitembarrelsandmore.common.PistonPressure;
import dalbevik.tfcitembarrelsandmore.common.RotationNetworkWalker;
import dalbevik.tfcitembarrelsandmore.common.SinkTollRegistry;
import dalbevik.tfcitembarrelsandmore.common.SteamEquilibriumModel;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.container.SinglePistonEngineContainer;
import dalbevik.tfcitembarrelsandmore.compat.create.EngineSoundInstance;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * The inventory has one slot for filled water containers and one for the emptied containers. The
 * flywheel faces along FACING, and the boiler is expected on the opposite side.
 */
public class SinglePistonEngineBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler> implements MenuProvider, RotatingBlockEntity, EngineSoundInstance.SteamEngineAccessor {

    private static final Logger LOGGER = LogManager.getLogger("TIBAM/PistonEngine");

    public static final int SLOT_WATER_IN  = 0;
    public static final int SLOT_WATER_OUT = 1;
    public static final int INVENTORY_SIZE = 2;
    private static final Component NAME = Component.m_237115_("block.tfc_item_barrels_and_more.single_piston_engine");

    /**
     * Mirror of the tank's fluid amount, refreshed every server tick and on load, kept as a plain
     * int so getSyncableData can send it.
     */
    private int waterAmount = 0;
    private int steam = 0;
    /**
     * Steam as a percentage of the configured maximum, clamped to 0-100.
     */
    private int psi = 0;
    private boolean running = false;
    /**
     * Client-side flag so the looping sound starts once per running period rather than every tick;
     * it is never written to NBT.
     */
    private transient boolean soundStarted = false;
    private int bleederTier = 0;
    /**
     * -1 is the starting value, restored whenever the bleeder tier changes; SteamEquilibriumModel
     * decides how the margin is used.
     */
    private float bleederOpenMargin = -1f;
    /**
     * Throttle percentage, 0-100, default 100; it scales both the flywheel speed and the running
     * steam drain.
     */
    private int throttle = 100;
    private int steamHeartbeatCounter = 0;
    private int tollHeartbeatCounter = 0;
    /**
     * Toll rate in steam per second, rebuilt every 20 ticks; tollAccumulator carries the fraction
     * of a steam owed between ticks.
     */
    private float currentTollRate = 0f;
    private float tollAccumulator = 0f;

    /**
     * These carry SteamEquilibriumModel state from one tick to the next; only effectiveBoilerTemp
     * is saved, so the step and accumulators restart from zero after a reload.
     */
    private float effectiveBoilerTemp             = 0f;
    private float steamProductionStepPerTick      = 0f;
    private float steamProductionAccumulator      = 0f;
    private float steamDrainAccumulator           = 0f;
    /**
     * Temperature last pushed into the engine; read and cleared by the next linked tick.
     */
    private float pushedBoilerTemp = 0f;
    /**
     * Counts ticks toward the next water draw at the configured water tick rate.
     */
    private int waterTickCounter = 0;

    private final SourceNode sourceNode;

    /**
     * Set through markAsInvalidInNetwork and persisted under the InvalidInNetwork key.
     */
    private boolean invalidInNetwork = false;

    public void markAsInvalidInNetwork() { this.invalidInNetwork = true; }

    public boolean isInvalidInNetwork() { return this.invalidInNetwork; }

    @Override
    public Node getRotationNode() {
        return this.sourceNode;
    }

    /**
     * Capacity is read from config once, when the block entity is created; only fluids in the
     * any-fresh-water tag are accepted.
     */
    private final FluidTank waterTank = new FluidTank(TIBAMConfig.SERVER.engineWaterCapacity.get()) {
        @Override
        public boolean isFluidValid(FluidStack stack) {
            return stack.getFluid().m_205067_(TFCTags.Fluids.ANY_FRESH_WATER);
        }
    };

    /**
     * The same tank and inventory objects back the capabilities on every side, including a null
     * side.
     */
    private final LazyOptional<IFluidHandler> fluidHandler = LazyOptional.of(() -> waterTank);
    private final LazyOptional<IItemHandler> itemHandler = LazyOptional.of(() -> this.inventory);

    public SinglePistonEngineBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.SINGLE_PISTON_ENGINE.get(), pos, state,
                self -> new ItemStackHandler(INVENTORY_SIZE), NAME);
        // The node connects along FACING's axis and starts at zero speed; tick sets the real
        // speed.
        Direction flywheel = state.m_61143_(SinglePistonEngineBlock.FACING);
        this.sourceNode = new SourceNode(pos, Node.ofAxis(flywheel.m_122434_()), flywheel, 0f) {};
    }


    @Override
    protected void onLoadAdditional() {
        // Registers the engine as a source on the rotation network; onUnloadAdditional removes it
        // again.
        performNetworkAction(NetworkAction.ADD_SOURCE);

        // Re-register with the boiler behind the engine after a chunk reload
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            BlockState state = this.m_58900_();
            // The boiler is looked up on the side opposite FACING; a linked engine with no boiler
            // entity there is left unchanged.
            if (state.m_61143_(SinglePistonEngineBlock.LINKED)) {
                Direction facing = state.m_61143_(SinglePistonEngineBlock.FACING);
                if (this.f_58857_.m_7702_(this.f_58858_.m_121945_(facing.m_122424_()))
                        instanceof BoilerBlockEntity boiler) {
                    boiler.setLinkedEngine(this);
                }
            }
        }
    }

    @Override
    protected void onUnloadAdditional() {
        performNetworkAction(NetworkAction.REMOVE);
    }


    public static void serverTick(Level level, BlockPos pos, BlockState state, SinglePistonEngineBlockEntity engine) {
        engine.tick(level, pos, state);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, SinglePistonEngineBlockEntity engine) {
        // Advances the client copy of the rotation so it keeps turning locally.
        Rotation.Tickable rot = engine.sourceNode.rotation();
        if (rot != null) rot.tick();
        // The sound starts once when running turns true; clearing the flag when running stops lets
        // the next start play it again.
        if (engine.isRunning() && !engine.soundStarted) {
            EngineSoundInstance.startFor(engine, level, pos, SinglePistonEngineBlock.RUNNING);
            engine.soundStarted = true;
        }
        if (!engine.isRunning()) engine.soundStarted = false;
    }


    private void tick(Level level, BlockPos pos, BlockState state) {
        // The state is read fresh from the level instead of trusting the argument, and it is read
        // again after a rod pop below.
        BlockState liveState = level.m_8055_(pos);
        destroyIfInvalid(level, pos);

        this.processWaterInputSlot();

        // Config values are read every tick, so a config change applies without reloading the
        // engine.
        int maxSteam        = TIBAMConfig.SERVER.engineMaxSteam.get();
        int waterPerSteam   = TIBAMConfig.SERVER.engineWaterPerSteam.get();
        int waterTickRate   = TIBAMConfig.SERVER.engineWaterTickRate.get();
        float minSteamTemp  = (float) (double) TIBAMConfig.SERVER.engineMinSteamTemp.get();
        float equilibriumCeiling = (float) (double) TIBAMConfig.SERVER.steamEquilibriumCeiling.get();
        float equilibriumExponent = (float) (double) TIBAMConfig.SERVER.steamEquilibriumExponent.get();
        float tempApproachRate = (float) (double) TIBAMConfig.SERVER.engineTempApproachRate.get();
        float steamApproachRate = (float) (double) TIBAMConfig.SERVER.engineSteamApproachRate.get();
        float drainAtWorking = (float) (double) TIBAMConfig.SERVER.engineSteamDrainAtWorking.get();
        float drainAtMax = (float) (double) TIBAMConfig.SERVER.engineSteamDrainAtMax.get();
        float baseSpeed     = TIBAMConfig.baseSpeedRadPerTick();
        float maxMultiplier = (float) (double) TIBAMConfig.SERVER.engineMaxSpeedMultiplier.get();

        float boilerTemp = this.getLinkedBoilerTemperature(level, pos, liveState);

        // Water use runs on its own interval. For example, with a rate of 10 and 5 water per
        // steam, 5 units leave the tank every tenth tick while the boiler is at or above the
        // minimum steam temperature. Nothing leaves if the tank holds less than 5.
        this.waterTickCounter++;
        if (this.waterTickCounter >= waterTickRate) {
            this.waterTickCounter = 0;
            if (boilerTemp >= minSteamTemp
                    && this.waterTank.getFluidAmount() >= waterPerSteam) {
                this.waterTank.drain(waterPerSteam, IFluidHandler.FluidAction.EXECUTE);
            }
        }

        // The model takes the previous tick's state and returns the next one; every returned field
        // must be written back below, or that tick's progress is lost.
        SteamEquilibriumModel.ProductionResult production = SteamEquilibriumModel.tickProduction(
                this.steamHeartbeatCounter,
                this.effectiveBoilerTemp,
                this.steamProductionStepPerTick,
                this.steamProductionAccumulator,
                this.steam,
                maxSteam,
                boilerTemp,
                minSteamTemp,
                equilibriumCeiling,
                equilibriumExponent,
                tempApproachRate,
                steamApproachRate,
                this.waterTank.getFluidAmount() > 0
        );
        this.steamHeartbeatCounter = production.steamHeartbeatCounter();
        this.effectiveBoilerTemp = production.effectiveBoilerTemp();
        this.steamProductionStepPerTick = production.steamProductionStepPerTick();
        this.steamProductionAccumulator = production.steamProductionAccumulator();
        this.steam = production.steam();

        // Pre-toll pressure for the bleeder, guarded so that a zero maximum gives 0 instead of
        // dividing by zero.
        int prePsi = maxSteam > 0 ? (int) Math.min(steam / (float) maxSteam * 100f, 100f) : 0;
        // Bleeder venting sees psi after production but before the toll and the running drain are
        // taken off.
        SteamEquilibriumModel.BleederResult bleeder = SteamEquilibriumModel.tickBleeder(
                this.bleederTier,
                prePsi,
                this.steam,
                maxSteam,
                this.bleederOpenMargin,
                (float) (double) TIBAMConfig.SERVER.bleederVentDropMinPsi.get(),
                (float) (double) TIBAMConfig.SERVER.bleederVentDropMaxPsi.get(),
                level.m_213780_()
        );
        this.steam = bleeder.steam();
        this.bleederOpenMargin = bleeder.bleederOpenMargin();

        // Once per second, sum the steam toll of all working sinks on the network
        this.tollHeartbeatCounter++;
        // The rate is rebuilt from zero each time; sinks with no block entity, or not reported as
        // working, add nothing.
        if (this.tollHeartbeatCounter >= 20) {
            this.tollHeartbeatCounter = 0;
            this.currentTollRate = 0f;
            for (SinkNode sink : RotationNetworkWalker.findSinks(level, this.sourceNode.pos(), this.sourceNode.network())) {
                BlockPos sPos = sink.pos();
                BlockEntity sBe = level.m_7702_(sPos);
                if (sBe == null) continue;
                if (!SinkTollRegistry.isWorking(level, sPos, sBe, sink)) continue;
                BlockState sState = level.m_8055_(sPos);
                this.currentTollRate += (float) SinkTollRegistry.getTier(sState.m_60734_()).getRate();
            }
        }
        // Each tick owes a twentieth of the per-second rate. A rate of 3 adds 0.15 per tick, so
        // after seven ticks the accumulator is 1.05; one steam is removed and 0.05 carries over.
        // The leftover stays when the rate drops to zero.
        if (this.currentTollRate > 0f) {
            this.tollAccumulator += this.currentTollRate / 20.0f;
            int tollWhole = (int) this.tollAccumulator;
            if (tollWhole != 0) {
                this.tollAccumulator -= tollWhole;
                steam = Math.max(0, steam - tollWhole);
            }
        }

        this.waterAmount = this.waterTank.getFluidAmount();
        // Final pressure after the toll, capped at 100; for example, 450 of 1000 steam gives 45.
        this.psi = (int) Math.min(steam / (float) maxSteam * 100f, 100f);

        PistonPressure tier = PistonPressure.getTier(psi);
        float throttleFraction = throttle / 100f;
        // Speed scales linearly with psi and throttle. For example, base 0.1, psi 50, multiplier 2
        // and throttle 75 give 0.1 × 0.5 × 2 × 0.75 = 0.075.
        float targetSpeed = baseSpeed * (psi / 100f) * maxMultiplier * throttleFraction;
        // The engine runs only with a nonzero throttle, a pressure tier that has output and a rod
        // linking it to a boiler; a null tier counts as no output.
        boolean shouldRun = throttle > 0 && tier != null && tier.hasOutput()
                && Boolean.TRUE.equals(liveState.m_61143_(SinglePistonEngineBlock.LINKED));
        // Logs one debug line every 100 game ticks.
        if (level.m_46467_() % 100L == 0L) {
            LOGGER.debug("[piston] pos={} psi={} steam={} bleederTier={} linked={} tier={} shouldRun={} targetSpeed={} sourceNode={} networkId={}",
                    this.f_58858_, psi, steam, bleederTier,
                    liveState.m_61143_(SinglePistonEngineBlock.LINKED),
                    tier, shouldRun, targetSpeed,
                    "present",
                    this.sourceNode.network());
        }

        if (shouldRun) {
            // Drain is fractional per tick and collected until a whole unit can be removed. A
            // drain of 0.618 reaches 1.236 after two ticks, so one steam goes and 0.236 stays.
            float baseDrain = computeSteamDrain(psi, drainAtWorking, drainAtMax);
            float effectiveDrain = baseDrain * throttleFraction;
            this.steamDrainAccumulator += effectiveDrain;
            if (this.steamDrainAccumulator >= 1.0f) {
                int wholeDrain = (int) this.steamDrainAccumulator;
                this.steamDrainAccumulator -= wholeDrain;
                this.steam = Math.max(0, this.steam - wholeDrain);
            }

            this.sourceNode.rotation().setSpeed(targetSpeed);

            // At full pressure, the top of DANGER, the engine explodes and removes itself, so the
            // rest of the tick must not run on the removed block.
            if (psi >= PistonPressure.DANGER.getMax()) {
                this.handleDestruction(level, pos, liveState);
                return;
            }
            // The rod pop is a per-tick random roll against the tier's chance. The speed set above
            // stays until the next tick, which finds LINKED false and sets zero.
            if (tier.getRodPopChance() > 0f && level.m_213780_().m_188501_() < tier.getRodPopChance()) {
                this.popRod(level, pos, liveState);
                // Re-read so the RUNNING write below starts from the unlinked state; the old state
                // would put LINKED back to true.
                liveState = level.m_8055_(pos);
                shouldRun = false;
            }
        } else {
            // Reset so that a restart begins draining from zero, not from a leftover fraction.
            this.sourceNode.rotation().setSpeed(0f);
            this.steamDrainAccumulator = 0f;
        }

        this.running = shouldRun;
        // Only a change of RUNNING writes the block state, with flag 2 so that clients receive it,
        // and tells the rotation network to update.
        if (liveState.m_61143_(SinglePistonEngineBlock.RUNNING) != shouldRun) {
            level.m_7731_(pos, liveState.m_61124_(SinglePistonEngineBlock.RUNNING, shouldRun), 2);
            performNetworkAction(NetworkAction.UPDATE);
            this.markDirty();
            this.markForSync();
        }
        this.markDirty();
        this.markForSync();
    }

    private void processWaterInputSlot() {
        if (f_58857_ == null) return;
        // The input stack is shrunk in place and then set back, so that the handler records the
        // change.
        ItemStack inStack = this.inventory.getStackInSlot(SLOT_WATER_IN);
        if (inStack.m_41619_()) return;
        // Simulate first so the fluid is only moved when the empty container fits the output slot
        FluidActionResult result = FluidUtil.tryEmptyContainer(
                inStack, this.waterTank, TIBAMConfig.SERVER.engineWaterCapacity.get(), null, false);
        if (!result.isSuccess()) return;
        ItemStack emptyContainer = result.getResult();
        ItemStack outSlot = this.inventory.getStackInSlot(SLOT_WATER_OUT);
        // The output slot takes the emptied container when it is empty, or when it holds the same
        // item and tags with room for one more.
        boolean canPlace = outSlot.m_41619_()
                || (ItemStack.m_150942_(outSlot, emptyContainer)
                && outSlot.m_41613_() < outSlot.m_41741_());
        if (!canPlace) return;
        FluidUtil.tryEmptyContainer(
                inStack, this.waterTank, TIBAMConfig.SERVER.engineWaterCapacity.get(), null, true);
        // Only one container is emptied per tick, even when the input slot holds a stack.
        inStack.m_41774_(1);
        this.inventory.setStackInSlot(SLOT_WATER_IN, inStack);
        if (outSlot.m_41619_()) {
            this.inventory.setStackInSlot(SLOT_WATER_OUT, emptyContainer);
        } else {
            outSlot.m_41769_(1);
        }
    }

    // Linear up to the working pressure, then linear from the working drain to the max drain at 100 psi
    private static float computeSteamDrain(int currentPsi, float drainAtWorking, float drainAtMax) {
        // Worked values with a working drain of 0.5 and a max drain of 2.0: psi 20 gives 0.5 × 20
        // / 45 ≈ 0.222, and psi 45 gives 0.5. Psi 72 gives t = 27 / 55 ≈ 0.491, so the drain is
        // 0.5 + 0.491 × 1.5 ≈ 1.236.
        final int WORKING_PSI = 45;
        if (currentPsi <= 0) return 0f;
        if (currentPsi >= 100) return drainAtMax;
        if (currentPsi <= WORKING_PSI) {
            return drainAtWorking * (currentPsi / (float) WORKING_PSI);
        }
        float t = (currentPsi - WORKING_PSI) / (float) (100 - WORKING_PSI);
        return drainAtWorking + t * (drainAtMax - drainAtWorking);
    }

    /**
     * Stores a pushed temperature; only the next linked tick uses it.
     */
    public void receiveBoilerTemperature(float temp) {
        this.pushedBoilerTemp = temp;
    }

    // Consumes the temperature pushed by the boiler this tick
    private float getLinkedBoilerTemperature(Level level, BlockPos pos, BlockState state) {
        // An unlinked engine reads 0 and leaves the stored value as it is. A linked one clears it,
        // so a tick with no fresh push sees 0.
        if (!state.m_61143_(SinglePistonEngineBlock.LINKED)) return 0f;
        float temp = pushedBoilerTemp;
        pushedBoilerTemp = 0f;
        return temp;
    }

    private void popRod(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(SinglePistonEngineBlock.FACING);
        Direction boilerDir = facing.m_122424_();

        // Clears LINKED on both the engine and the boiler and drops the boiler's engine reference,
        // so neither side stays half linked.
        level.m_7731_(pos, state.m_61124_(SinglePistonEngineBlock.LINKED, false), 2);

        BlockPos boilerPos = pos.m_121945_(boilerDir);
        if (level.m_7702_(boilerPos) instanceof BoilerBlockEntity boilerBe) {
            BlockState boilerState = level.m_8055_(boilerPos);
            level.m_7731_(boilerPos, boilerState.m_61124_(BoilerBlock.LINKED, false), 2);
            boilerBe.setLinkedEngine(null);
        }

        // The rod drop and the sound happen even when no boiler entity sits behind the engine.
        dropRod(level, pos, state);

        level.m_5594_(null, pos, SoundEvents.f_144117_, SoundSource.BLOCKS, 0.9f, 0.8f);
        LOGGER.debug("[piston] copper rod popped at {} (psi={})", pos, psi);
    }

    public void dropRod(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(SinglePistonEngineBlock.FACING);
        Direction boilerDir = facing.m_122424_();
        // The drop point is the block centre moved 0.6 blocks toward the boiler side, so the item
        // appears just past the shared face.
        double x = pos.m_123341_() + 0.5 + boilerDir.m_122429_() * 0.6;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5 + boilerDir.m_122431_() * 0.6;
        Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, x, y, z);
        ItemStack rod = new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.COPPER)
                .get(Metal.ItemType.ROD).get());
        level.m_7967_(new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, rod));
    }

    private void handleDestruction(Level level, BlockPos pos, BlockState state) {
        LOGGER.warn("[piston] over-pressure explosion at {} (psi={})", pos, psi);

        // An unlinked engine has no boiler to release, so only the explosion and the block removal
        // happen; a linked one's rod is dropped by the block's onRemove when it is removed below.
        if (state.m_61143_(SinglePistonEngineBlock.LINKED)) {
            Direction facing = state.m_61143_(SinglePistonEngineBlock.FACING);
            BlockPos boilerPos = pos.m_121945_(facing.m_122424_());
            if (level.m_7702_(boilerPos) instanceof BoilerBlockEntity boiler) {
                BlockState boilerState = level.m_8055_(boilerPos);
                level.m_7731_(boilerPos, boilerState.m_61124_(BoilerBlock.LINKED, false), 2);
                boiler.setLinkedEngine(null);
            }
        }

        // An explosion of power 1.5 with no fire and interaction NONE, which hurts nearby entities
        // without breaking blocks; the engine block is removed separately afterwards.
        level.m_255391_(null,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                1.5f, false, Level.ExplosionInteraction.NONE);

        level.m_7471_(pos, false);
    }

    public InteractionResult onPlayerInteract(BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        Direction facing = state.m_61143_(SinglePistonEngineBlock.FACING);
        Direction boilerDir = facing.m_122424_();

        // Sneaking with an empty hand on the boiler-side face pulls the rod from a linked engine.
        // On an unlinked engine this case ends in PASS, because the menu branch needs a different
        // face.
        if (player.m_6144_() && held.m_41619_()
                && hit.m_82434_() == boilerDir
                && state.m_61143_(SinglePistonEngineBlock.LINKED)) {
            popRod(level, pos, state);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // A copper rod on the boiler-side face links the engine before any fluid transfer is tried
        // with it.
        if (!player.m_6144_() && hit.m_82434_() == boilerDir && isCopperRod(held)) {
            return tryLink(state, level, pos, player, hand, held);
        }

        // Any other held item is tried as a fluid container against this block entity, on the
        // server only.
        if (!held.m_41619_() && !level.f_46443_) {
            if (FluidHelpers.transferBetweenBlockEntityAndItem(held, this, player, hand)) {
                this.markDirty();
                this.markForSync();
                return InteractionResult.m_19078_(false);
            }
        }

        // An empty hand, not sneaking, on any face except the boiler side opens the menu; the
        // screen opens from the server, and both sides report success.
        if (held.m_41619_() && !player.m_6144_() && hit.m_82434_() != boilerDir) {
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                NetworkHooks.openScreen(sp, this, this.f_58858_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    private InteractionResult tryLink(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, ItemStack rod) {
        // The client returns SUCCESS at once; linking and use of the rod happen only on the
        // server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        Direction facing = state.m_61143_(SinglePistonEngineBlock.FACING);
        BlockPos boilerPos = pos.m_121945_(facing.m_122424_());
        if (level.m_7702_(boilerPos) instanceof BoilerBlockEntity boilerBe) {
            // Creative players keep the rod.
            if (!player.m_7500_()) rod.m_41774_(1);
            level.m_7731_(pos, state.m_61124_(SinglePistonEngineBlock.LINKED, true), 2);
            BlockState boilerState = level.m_8055_(boilerPos);
            level.m_7731_(boilerPos, boilerState.m_61124_(BoilerBlock.LINKED, true), 2);
            boilerBe.setLinkedEngine(this);
            level.m_5594_(null, pos, SoundEvents.f_144119_, SoundSource.BLOCKS, 0.8f, 1.2f);
            return InteractionResult.m_19078_(false);
        }
        // With no boiler entity behind, the player gets an action-bar message and nothing is
        // consumed.
        player.m_5661_(Component.m_237115_("message.tfc_item_barrels_and_more.engine.no_boiler"), true);
        return InteractionResult.FAIL;
    }

    private boolean isCopperRod(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() == TFCItems.METAL_ITEMS.get(Metal.Default.COPPER)
                .get(Metal.ItemType.ROD).get();
    }

    public IntArrayBuilder getSyncableData() {
        // Entries are indexed in the order they are added: water, steam, psi, running, bleeder
        // tier and throttle. Readers of the data must use the same order.
        return new IntArrayBuilder()
            .add(() -> this.waterAmount, v -> {
                this.waterAmount = v;
                // On the receiving side the amount rebuilds the tank. Zero or less empties it, an
                // empty tank gets plain water of that amount, and a filled tank keeps its fluid
                // and changes only the amount.
                if (v <= 0) {
                    this.waterTank.setFluid(FluidStack.EMPTY);
                } else if (this.waterTank.isEmpty()) {
                    this.waterTank.setFluid(new FluidStack(Fluids.f_76193_, v));
                } else {
                    this.waterTank.getFluid().setAmount(v);
                }
            })
            .add(() -> this.steam, v -> this.steam = v)
            .add(() -> this.psi, v -> this.psi = v)
            .add(() -> this.running ? 1 : 0, v -> this.running = v != 0)
            .add(() -> this.bleederTier, v -> this.bleederTier = v)
            .add(() -> this.throttle, v -> this.throttle = v);
    }

    public void setThrottle(int value) {
        // Clamped to 0-100, so 150 becomes 100 and -5 becomes 0. Clearing the drain accumulator
        // stops a fraction built at the old setting from carrying over.
        this.throttle = Math.max(0, Math.min(100, value));
        this.steamDrainAccumulator = 0f;
        this.markDirty();
        this.markForSync();
    }

    public void setBleederTier(int tier) {
        // Clamped to 0-4, and the open margin goes back to its starting value of -1, as on a new
        // engine.
        this.bleederTier = Math.max(0, Math.min(4, tier));
        this.bleederOpenMargin = -1f;
        this.markDirty();
        this.markForSync();
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        return SinglePistonEngineContainer.create(this, playerInv, windowId);
    }

    @Override
    public Component m_5446_() {
        return NAME;
    }

    public int     getWaterAmount()     { return this.waterAmount; }
    public int     getWaterCapacity()   { return TIBAMConfig.SERVER.engineWaterCapacity.get(); }
    public int     getSteam()           { return this.steam; }
    public int     getMaxSteam()        { return TIBAMConfig.SERVER.engineMaxSteam.get(); }
    public int     getPsi()             { return this.psi; }
    public boolean isRunning()          { return this.running; }
    public int     getBleederTier()     { return this.bleederTier; }
    public int     getThrottle()        { return this.throttle; }

    public FluidTank     getWaterTank() { return this.waterTank; }
    public ItemStackHandler getInventory() { return this.inventory; }

    @Override
    public float getRotationAngle(float partialTick) {
        return RotatingBlockEntity.super.getRotationAngle(partialTick);
    }

    @Override
    public @Nullable Rotation getSourceRotation() {
        return this.sourceNode.rotation();
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER) return this.fluidHandler.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER)  return this.itemHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // Both LazyOptionals are invalidated, so capability holders stop using this tank and
        // inventory once the block entity goes away.
        super.invalidateCaps();
        this.fluidHandler.invalidate();
        this.itemHandler.invalidate();
    }

    @Override
    public void loadAdditional(CompoundTag tag) {
        // Keys match those written by the save method below. A tag with no Throttle loads as 100,
        // and one with no EffectiveBoilerTemp loads as 0.
        super.loadAdditional(tag);
        this.waterTank.readFromNBT(tag.m_128469_("WaterTank"));
        // waterAmount is rebuilt from the tank rather than stored under its own key.
        this.waterAmount = this.waterTank.getFluidAmount();
        this.steam             = tag.m_128451_("Steam");
        this.psi               = tag.m_128451_("Psi");
        this.running           = tag.m_128471_("Running");
        this.invalidInNetwork  = tag.m_128471_("InvalidInNetwork");
        this.bleederTier       = tag.m_128451_("BleederTier");
        this.throttle          = tag.m_128441_("Throttle") ? tag.m_128451_("Throttle") : 100;
        this.effectiveBoilerTemp = tag.m_128441_("EffectiveBoilerTemp") ? tag.m_128457_("EffectiveBoilerTemp") : 0f;
        // The rotation state is read from the same top-level tag as this class's own keys.
        this.sourceNode.rotation().loadFromTag(tag);
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The counters, accumulators, production step and toll values are not written, so they
        // start from zero after a reload.
        tag.m_128365_("WaterTank", this.waterTank.writeToNBT(new CompoundTag()));
        tag.m_128405_("Steam",    this.steam);
        tag.m_128405_("Psi",      this.psi);
        tag.m_128379_("Running",  this.running);
        tag.m_128379_("InvalidInNetwork", this.invalidInNetwork);
        tag.m_128405_("BleederTier", this.bleederTier);
        tag.m_128405_("Throttle", this.throttle);
        tag.m_128350_("EffectiveBoilerTemp", this.effectiveBoilerTemp);
        this.sourceNode.rotation().saveToTag(tag);
    }
}
