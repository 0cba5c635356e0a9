package dalbevik.tfcitembarrelsandmore.common.blockentities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.blockentities.rotation.RotatingBlockEntity;
import net.dries007.tfc.common.items.TFCItems;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import dalbevik.tfcitembarrelsandmore.common.PistonPressure;
import dalbevik.tfcitembarrelsandmore.common.RotationNetworkWalker;
import dalbevik.tfcitembarrelsandmore.common.SinkTollRegistry;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.TripleExpansionEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import dalbevik.tfcitembarrelsandmore.compat.create.EngineSoundInstance;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Triple Expansion Engine — steam-driven rotation source.
 *
 * Driven on the server by {@link BoilerTankBlockEntity}. Maintains its own
 * {@link SourceNode} in TFC's rotation network and sets
 * {@code sourceNode.rotation().setSpeed(...)} from the tank's pressure and
 * throttle, exposing the speed to neighbours via {@link RotatingBlockEntity}.
 */
public class TripleExpansionEngineBlockEntity
        extends TickableInventoryBlockEntity<ItemStackHandler>
        implements RotatingBlockEntity, EngineSoundInstance.SteamEngineAccessor {

    private static final Logger LOGGER =
            LogManager.getLogger("TIBAM/TripleEngine");

    private static final Component NAME =
            Component.m_237115_("block.tfc_item_barrels_and_more.triple_expansion_engine");
    private static final int INVENTORY_SIZE = 0;

    private boolean running = false;

    /**
     * Client-only: whether the engine sound loop has been started. Prevents
     * re-opening the client track on every tick.
     */
    private transient boolean soundStarted = false;

    /** Last applied rotation speed. */
    private float prevSpeed = Float.NaN;
    // Coalesce per-tick speed sync to avoid bursting packets to clients.
    private float lastSyncedSpeed = Float.NaN;
    // Fractional steam drain carried over between ticks.
    private float steamDrainAccumulator = 0f;

    // Sink-toll budget. Toll is recomputed every HEARTBEAT ticks via a
    // network walk, the cached rate is accumulated against drainSteam() on
    // every active tick.
    private static final int TOLL_HEARTBEAT_TICKS = 20;
    private int tollHeartbeatCounter = 0;
    private float currentTollRate = 0f; // steam per heartbeat from currently-working sinks
    private float tollAccumulator = 0f;

    /** Set when this engine is flagged as invalid in its rotation network; persisted in NBT. */
    private boolean invalidInNetwork = false;

    /** Flags this engine as invalid in its rotation network. */
    public void markAsInvalidInNetwork() { this.invalidInNetwork = true; }

    public boolean isInvalidInNetwork() { return invalidInNetwork; }

    private final SourceNode sourceNode;

    public Node getRotationNode() { return sourceNode; }

    public TripleExpansionEngineBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.TRIPLE_EXPANSION_ENGINE.get(), pos, state,
                self -> new ItemStackHandler(INVENTORY_SIZE), NAME);

        final Direction output = state.m_61143_(TripleExpansionEngineBlock.FACING);
        // The source node sits on the block in front of the engine, on the facing axis, and
        // connects back toward the engine through the opposite face. Its speed starts at 0.
        this.sourceNode = new SourceNode(pos.m_121945_(output), Node.ofAxis(output.m_122434_()), output.m_122424_(), 0f) {};
    }

    // ── Lifecycle ────────────────────────────────────────────────

    @Override
    protected void onLoadAdditional() {
        performNetworkAction(NetworkAction.ADD_SOURCE);
    }

    @Override
    protected void onUnloadAdditional() {
        performNetworkAction(NetworkAction.REMOVE);
    }

    // ── Ticking ──────────────────────────────────────────────────

    /** Client tick — advance visual rotation angle. */
    public static void clientTick(Level level, BlockPos pos, BlockState state,
                                  TripleExpansionEngineBlockEntity engine) {
        Rotation.Tickable rotation = engine.sourceNode.rotation();
        if (rotation != null) {
            rotation.tick();
        }

        // Start / stop engine audio based on the RUNNING block state.
        // Uses a dedicated boolean so the sound is started once per run and
        // can start again after the engine stops.
        boolean running = state.m_61143_(TripleExpansionEngineBlock.RUNNING);
        if (running && !engine.soundStarted) {
            EngineSoundInstance.startFor(engine, level, pos, TripleExpansionEngineBlock.RUNNING);
            engine.soundStarted = true;
        }
        // Clearing the flag once RUNNING is false lets the sound start again on the next run.
        if (!running) {
            engine.soundStarted = false;
        }
    }

    /**
     * Server tick — driven by the {@link BoilerTankBlockEntity}.
     *
     * @param tank     parent tank, used to drain steam
     * @param psi      live pressure readout
     * @param throttle player-set throttle percentage
     */
    public void tickFromTank(BoilerTankBlockEntity tank, int psi, int throttle,
                             Level level, BlockPos pos, BlockState state) {
        // This runs before any drain or speed work on every server tick.
        destroyIfInvalid(level, pos);
        final float baseSpeed = TIBAMConfig.baseSpeedRadPerTick();
        final float maxMultiplier = (float) TIBAMConfig.SERVER.engineMaxSpeedMultiplier.get().doubleValue();
        final float drainAtWork = (float) TIBAMConfig.SERVER.tankSteamDrainAtWorking.get().doubleValue();
        final float drainAtMax = (float) TIBAMConfig.SERVER.tankSteamDrainAtMax.get().doubleValue();

        PistonPressure tier = PistonPressure.getTier(psi);
        float throttleFrac = throttle / 100.0f;

        // Zero-throttle means the engine produces no output and drains no steam.
        // Gate on throttle>0 so pressure alone can't drive it.
        final boolean shouldRun = throttle > 0 && tier != null && tier.hasOutput();

        if (shouldRun) {
            // Drain scales with throttle; whole units are taken from the tank,
            // the fraction is carried over.
            float drainPerTick = computeSteamDrain(psi, drainAtWork, drainAtMax) * throttleFrac;
            steamDrainAccumulator += drainPerTick;
            if (steamDrainAccumulator >= 1.0f) {
                // Only whole units leave the tank; with 0.4 per tick the accumulator reads 0.4,
                // 0.8, 1.2, so the third tick drains 1 and keeps 0.2.
                int consume = (int) steamDrainAccumulator;
                steamDrainAccumulator -= consume;
                tank.drainSteam(consume);
            }

            // Speed scales with pressure and throttle. On a speed decrease the
            // source is removed from and re-added to the network.
            float newSpeed = baseSpeed * (psi / 100.0f) * maxMultiplier * throttleFrac;
            // Speed drops go through REMOVE, set, then ADD_SOURCE so the network is rebuilt with
            // the lower speed; increases only set the speed in place. NaN in prevSpeed means no
            // previous run, so the first tick after a start never takes this path.
            if (!Float.isNaN(prevSpeed) && newSpeed < prevSpeed) {
                performNetworkAction(NetworkAction.REMOVE);
                sourceNode.rotation().setSpeed(newSpeed);
                performNetworkAction(NetworkAction.ADD_SOURCE);
            } else {
                sourceNode.rotation().setSpeed(newSpeed);
            }
            prevSpeed = newSpeed;
            if (level instanceof ServerLevel serverLevel
                    && (Float.isNaN(lastSyncedSpeed) || Math.abs(newSpeed - lastSyncedSpeed) > 0.0001f)) {
                TIBAMNetwork.syncTripleEngineSpeed(pos, newSpeed, serverLevel);
                lastSyncedSpeed = newSpeed;
            }
        } else {
            sourceNode.rotation().setSpeed(0f);
            // Leftover fractional drain is dropped when the engine stops, so a restart never
            // starts with a drain already owed.
            steamDrainAccumulator = 0f;
            // Resetting to NaN makes the next start count as rising speed, so it skips the remove
            // and re-add cycle.
            prevSpeed = Float.NaN; // reset so next start is treated as "ascending"
            // Stopping sends a single zero-speed packet; later idle ticks send nothing while
            // lastSyncedSpeed is already 0.
            if (level instanceof ServerLevel serverLevel && lastSyncedSpeed != 0f) {
                TIBAMNetwork.syncTripleEngineSpeed(pos, 0f, serverLevel);
                lastSyncedSpeed = 0f;
            }
        }

        running = shouldRun;
        // The block state is written, with flag 2, and the network updated only when RUNNING
        // actually changes, so steady ticks do neither.
        if (state.m_61143_(TripleExpansionEngineBlock.RUNNING) != shouldRun) {
            level.m_7731_(pos, state.m_61124_(TripleExpansionEngineBlock.RUNNING, shouldRun), 2);
            performNetworkAction(NetworkAction.UPDATE);
        }

        // Recompute toll every heartbeat (~1 Hz); cheap accumulation on every tick.
        if (++tollHeartbeatCounter >= TOLL_HEARTBEAT_TICKS) {
            // The rate is rebuilt from zero on every walk, so sinks that stop working or leave the
            // network stop costing steam at the next heartbeat.
            tollHeartbeatCounter = 0;
            currentTollRate = 0f;
            for (SinkNode sink : RotationNetworkWalker.findSinks(level, sourceNode.pos(), sourceNode.network())) {
                BlockPos sinkPos = sink.pos();
                BlockEntity sinkBe = level.m_7702_(sinkPos);
                // Sinks with no block entity or that are not working add no toll.
                if (sinkBe == null || !SinkTollRegistry.isWorking(level, sinkPos, sinkBe, sink)) continue;
                currentTollRate += (float) SinkTollRegistry.getTier(level.m_8055_(sinkPos).m_60734_()).getRate();
            }
        }
        if (currentTollRate > 0f) {
            // The toll rate is steam per heartbeat, so each tick adds one twentieth of it; a rate
            // of 3 drains 1 unit on about every seventh tick and carries the fraction over.
            tollAccumulator += currentTollRate / (float) TOLL_HEARTBEAT_TICKS;
            int whole = (int) tollAccumulator;
            if (whole != 0) {
                tollAccumulator -= whole;
                tank.drainSteam(whole);
            }
        }
        markDirty();
        markForSync();

        // Dump live state once per ~5s when debug logging is enabled.
        if (LOGGER.isDebugEnabled() && (level.m_46467_() % 100L) == 0L) {
            LOGGER.debug("[tripleEngine] pos={} psi={} throttle={} running={}",
                    pos, psi, throttle, shouldRun);
        }
    }

    /** Server tick without steam — forces idle state. */
    public void tickIdle(Level level, BlockPos pos, BlockState state) {
        // Idle clears the same state as a stopped engine in tickFromTank: zero speed, no carried
        // drain, and prevSpeed set to NaN.
        destroyIfInvalid(level, pos);
        sourceNode.rotation().setSpeed(0f);
        steamDrainAccumulator = 0f;
        prevSpeed = Float.NaN;
        if (level instanceof ServerLevel serverLevel && lastSyncedSpeed != 0f) {
            TIBAMNetwork.syncTripleEngineSpeed(pos, 0f, serverLevel);
            lastSyncedSpeed = 0f;
        }
        running = false;
        if (state.m_61143_(TripleExpansionEngineBlock.RUNNING)) {
            level.m_7731_(pos, state.m_61124_(TripleExpansionEngineBlock.RUNNING, false), 2);
            performNetworkAction(NetworkAction.UPDATE);
        }
        markDirty();
        markForSync();
    }

    /**
     * Steam drain per tick: linear from 0 up to {@code drainAtWorking} at working PSI,
     * then linear up to {@code drainAtMax} at 100 PSI.
     */
    private static float computeSteamDrain(int psi, float drainAtWorking, float drainAtMax) {
        final int WORKING_PSI = 45;
        // Zero or negative pressure drains nothing, and 100 PSI or more drains the full maximum.
        if (psi <= 0) return 0f;
        if (psi >= 100) return drainAtMax;
        // Below working pressure the drain is proportional to PSI; at 9 PSI it is one fifth of
        // drainAtWorking.
        if (psi <= WORKING_PSI) {
            return drainAtWorking * (psi / (float) WORKING_PSI);
        }
        // Above working pressure the drain climbs linearly from drainAtWorking to drainAtMax over
        // 45..100 PSI; at 72 PSI t is 27/55, about 0.49.
        float t = (psi - WORKING_PSI) / (float) (100 - WORKING_PSI);
        return drainAtWorking + t * (drainAtMax - drainAtWorking);
    }

    /** Drops a cast-iron rod just behind the engine, mapped to world space. */
    public void dropRod(Level level, BlockPos pos, BlockState state) {
        Direction backFace = state.m_61143_(TripleExpansionEngineBlock.FACING).m_122424_();
        // The rod lands 0.6 blocks from the block centre on the back side, just past the block's
        // back face, and is then mapped to world space by VSCompat.
        double rx = pos.m_123341_() + 0.5 + backFace.m_122429_() * 0.6;
        double ry = pos.m_123342_() + 0.5;
        double rz = pos.m_123343_() + 0.5 + backFace.m_122431_() * 0.6;
        Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, rx, ry, rz);
        ItemStack rod = new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.ROD).get());
        level.m_7967_(new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, rod));
    }

    // ── Accessors ────────────────────────────────────────────────

    /** Sets the visual rotation speed on the client. */
    public void setClientSpeed(float speed) {
        sourceNode.rotation().setSpeed(speed);
    }

    public boolean isRunning() {
        return running;
    }

    // ── RotatingBlockEntity ──────────────────────────────────────

    @Nullable
    @Override
    public Rotation getSourceRotation() {
        return sourceNode.rotation();
    }

    @Override
    public float getRotationAngle(float partialTick) {
        return RotatingBlockEntity.super.getRotationAngle(partialTick);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        return super.getCapability(cap, side);
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Returning null means the engine opens no menu; its inventory has zero slots.
        return null;
    }

    @Override
    public Component m_5446_() {
        return NAME;
    }

    // ── NBT ──────────────────────────────────────────────────────

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // A missing key reads as false, so saves without this flag load as valid.
        invalidInNetwork = tag.m_128471_("InvalidInNetwork");
        sourceNode.rotation().loadFromTag(tag);
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("InvalidInNetwork", invalidInNetwork);
        // The rotation state is written to the root tag next to InvalidInNetwork, so its keys
        // share that tag.
        sourceNode.rotation().saveToTag(tag);
    }
}
