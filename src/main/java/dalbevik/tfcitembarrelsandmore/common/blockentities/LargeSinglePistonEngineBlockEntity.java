/*
 * Drives a rotation network as a steam-powered source node placed on the crank side of the engine.
 * tickFromTank is given a BoilerTankBlockEntity with its psi and throttle. It turns them into a
 * source speed and a fractional steam drain, updates the RUNNING state and notifies the network,
 * and sends speed changes to clients. Every 20 calls it also sums a steam toll over the working
 * sinks that RotationNetworkWalker finds and drains that toll from the tank. tickIdle sets
 * everything to the stopped state. On the client, clientTick advances the rotation and starts the
 * engine sound when RUNNING turns on. The source joins the network on load and leaves it on
 * unload, and its rotation and invalid flag persist in NBT.
 */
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
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.LargeSinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import dalbevik.tfcitembarrelsandmore.compat.create.EngineSoundInstance;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

public class LargeSinglePistonEngineBlockEntity
        extends TickableInventoryBlockEntity<ItemStackHandler>
        implements RotatingBlockEntity,
        EngineSoundInstance.SteamEngineAccessor {

    private static final Logger LOGGER = LogManager.getLogger("TIBAM/LargeSinglePistonEngine");
    private static final Component NAME =
            Component.m_237115_("block.tfc_item_barrels_and_more.large_single_piston_engine");

    /**
     * No item slots; m_7208_ returns null, so the engine opens no menu.
     */
    private static final int INVENTORY_SIZE = 0;

    private boolean running = false;
    /**
     * Client-side latch so the engine sound starts once for each period in which RUNNING is true.
     */
    private transient boolean soundStarted = false;
    /**
     * NaN means no running speed has been set since the last stop; otherwise it holds the previous
     * speed and is used to detect slowdowns.
     */
    private float prevSpeed = Float.NaN;
    /**
     * NaN means nothing was sent yet, so the first tick always sends: a running tick its speed, an
     * idle one 0.
     */
    private float lastSyncedSpeed = Float.NaN;
    /**
     * Carries the fractional part of the per-call steam drain so that only whole units leave the
     * tank.
     */
    private float steamDrainAccumulator = 0f;
    /**
     * Counts tickFromTank calls up to 20; currentTollRate keeps the summed per-second toll between
     * recomputations, and tollAccumulator carries its fractional part.
     */
    private int tollHeartbeatCounter = 0;
    private float currentTollRate = 0f;
    private float tollAccumulator = 0f;
    /**
     * Set through markAsInvalidInNetwork and persisted under "InvalidInNetwork".
     */
    private boolean invalidInNetwork = false;

    public void markAsInvalidInNetwork() { this.invalidInNetwork = true; }
    public boolean isInvalidInNetwork() { return invalidInNetwork; }

    private final SourceNode sourceNode;
    public Node getRotationNode() { return sourceNode; }

    public LargeSinglePistonEngineBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.LARGE_SINGLE_PISTON_ENGINE.get(), pos, state,
                self -> new ItemStackHandler(INVENTORY_SIZE), NAME);
        Direction facing = state.m_61143_(LargeSinglePistonEngineBlock.FACING);
        Direction crankDirection = facing.m_122427_();
        // The node's axis and output direction both come from crankDirection, which is derived
        // from FACING; its speed starts at 0 until a tick sets it.
        sourceNode = new SourceNode(pos, Node.ofAxis(crankDirection.m_122434_()), crankDirection, 0f) {};
    }

    @Override
    protected void onLoadAdditional() {
        // Registering the source on load and removing it on unload keeps the network from holding
        // a source whose block entity is gone.
        performNetworkAction(NetworkAction.ADD_SOURCE);
    }

    @Override
    protected void onUnloadAdditional() {
        performNetworkAction(NetworkAction.REMOVE);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state,
                                  LargeSinglePistonEngineBlockEntity engine) {
        // The client advances the rotation itself, using the speed last given by setClientSpeed.
        Rotation.Tickable tickable = engine.sourceNode.rotation();
        if (tickable != null) {
            tickable.tick();
        }

        boolean running = state.m_61143_(LargeSinglePistonEngineBlock.RUNNING);
        if (running && !engine.soundStarted) {
            EngineSoundInstance.startFor(engine, level, pos,
                    LargeSinglePistonEngineBlock.RUNNING);
            engine.soundStarted = true;
        }
        // Clearing the latch when RUNNING goes false lets the sound start again on the next run.
        if (!running) {
            engine.soundStarted = false;
        }
    }

    public void tickFromTank(BoilerTankBlockEntity tank, int psi, int throttle,
                             Level level, BlockPos pos, BlockState state) {
        destroyIfInvalid(level, pos);

        float baseSpeed = TIBAMConfig.baseSpeedRadPerTick();
        float maxMultiplier = TIBAMConfig.SERVER.engineMaxSpeedMultiplier.get().floatValue();
        float drainAtWork = TIBAMConfig.SERVER.tankSteamDrainAtWorking.get().floatValue();
        float drainAtMax = TIBAMConfig.SERVER.tankSteamDrainAtMax.get().floatValue();

        PistonPressure tier = PistonPressure.getTier(psi);
        float throttleFraction = throttle / 100.0F;
        // Zero throttle, a psi with no tier, or a tier without output all take the stopped branch.
        boolean shouldRun = throttle > 0 && tier != null && tier.hasOutput();

        if (shouldRun) {
            float drainAmount = computeSteamDrain(psi, drainAtWork, drainAtMax) * throttleFraction;

            // Accumulate fractional drain and remove whole units only
            steamDrainAccumulator += drainAmount;
            int wholeDrain = 0;
            if (steamDrainAccumulator >= 1.0f) {
                wholeDrain = (int) steamDrainAccumulator;
                steamDrainAccumulator -= wholeDrain;
                tank.drainSteam(wholeDrain);
            }

            // Example: psi 80, multiplier 2 and throttle 50 give baseSpeed × 0.8 × 2 × 0.5, which
            // is 0.8 × baseSpeed.
            float targetSpeed = baseSpeed * (psi / 100.0F) * maxMultiplier * throttleFraction;

            // A slowdown requires re-adding the source so the network recomputes its speed
            if (!Float.isNaN(prevSpeed) && targetSpeed < prevSpeed) {
                performNetworkAction(NetworkAction.REMOVE);
                sourceNode.rotation().setSpeed(targetSpeed);
                performNetworkAction(NetworkAction.ADD_SOURCE);
            } else {
                sourceNode.rotation().setSpeed(targetSpeed);
            }
            prevSpeed = targetSpeed;

            // Speed is sent only when it differs from the last sent value by more than 0.0001, or
            // when none has been sent yet.
            if (level instanceof ServerLevel sl &&
                    (Float.isNaN(lastSyncedSpeed) || Math.abs(targetSpeed - lastSyncedSpeed) > 0.0001f)) {
                TIBAMNetwork.syncTripleEngineSpeed(pos, targetSpeed, sl);
                lastSyncedSpeed = targetSpeed;
            }
        } else {
            // Stopping clears the drain fraction and prevSpeed and sends 0 once, until a run sends
            // a new speed.
            sourceNode.rotation().setSpeed(0f);
            steamDrainAccumulator = 0f;
            prevSpeed = Float.NaN;

            if (level instanceof ServerLevel sl && lastSyncedSpeed != 0f) {
                TIBAMNetwork.syncTripleEngineSpeed(pos, 0f, sl);
                lastSyncedSpeed = 0f;
            }
        }

        running = shouldRun;
        // The block state is rewritten, and the network told to update, only when RUNNING actually
        // changes.
        if (state.m_61143_(LargeSinglePistonEngineBlock.RUNNING) != shouldRun) {
            level.m_7731_(pos,
                    state.m_61124_(LargeSinglePistonEngineBlock.RUNNING, shouldRun), 2);
            performNetworkAction(NetworkAction.UPDATE);
        }

        // Recompute the steam toll of working sinks once per second
        tollHeartbeatCounter++;
        // Every 20 calls the rate is rebuilt from zero: each sink with a block entity that
        // SinkTollRegistry reports as working adds the rate of its block's tier.
        if (tollHeartbeatCounter >= 20) {
            tollHeartbeatCounter = 0;
            currentTollRate = 0f;

            for (SinkNode sink : RotationNetworkWalker.findSinks(level,
                    sourceNode.pos(), sourceNode.network())) {
                BlockPos sinkPos = sink.pos();
                BlockEntity sinkBe = level.m_7702_(sinkPos);
                if (sinkBe == null) continue;
                if (!SinkTollRegistry.isWorking(level, sinkPos, sinkBe, sink)) continue;
                currentTollRate += (float) SinkTollRegistry
                        .getTier(level.m_8055_(sinkPos).m_60734_()).getRate();
            }
        }

        if (currentTollRate > 0f) {
            // Spreads the per-second rate over 20 calls. Example: a rate of 3 adds 0.15 per call,
            // so after 7 calls the total of 1.05 drains 1 unit and keeps 0.05; the toll applies
            // whether or not the engine runs.
            tollAccumulator += currentTollRate / 20.0F;
            int tollWhole = (int) tollAccumulator;
            if (tollWhole != 0) {
                tollAccumulator -= tollWhole;
                tank.drainSteam(tollWhole);
            }
        }

        // Marked dirty and synced on every call, whether running or not.
        markDirty();
        markForSync();

        // Logs only with debug enabled and only when m_46467_ is a multiple of 100.
        if (LOGGER.isDebugEnabled() && level.m_46467_() % 100 == 0) {
            LOGGER.debug("[largeSinglePistonEngine] pos={} psi={} throttle={} running={}",
                    pos, psi, throttle, shouldRun);
        }
    }

    /**
     * Uses the same stop path as tickFromTank's stopped branch and forces RUNNING false, but
     * drains no steam and leaves the toll counters as they are.
     */
    public void tickIdle(Level level, BlockPos pos, BlockState state) {
        destroyIfInvalid(level, pos);

        sourceNode.rotation().setSpeed(0f);
        steamDrainAccumulator = 0f;
        prevSpeed = Float.NaN;

        if (level instanceof ServerLevel sl && lastSyncedSpeed != 0f) {
            TIBAMNetwork.syncTripleEngineSpeed(pos, 0f, sl);
            lastSyncedSpeed = 0f;
        }

        running = false;
        if (state.m_61143_(LargeSinglePistonEngineBlock.RUNNING)) {
            level.m_7731_(pos,
                    state.m_61124_(LargeSinglePistonEngineBlock.RUNNING, false), 2);
            performNetworkAction(NetworkAction.UPDATE);
        }

        markDirty();
        markForSync();
    }

    /**
     * Piecewise linear in psi: 0 at psi 0 or below, rising to drainAtWorking at psi 45, then to
     * drainAtMax at psi 100 and above. Example: psi 72 gives t = 27/55 ≈ 0.49, so the drain is
     * drainAtWorking plus 0.49 of the gap up to drainAtMax.
     */
    private static float computeSteamDrain(int psi, float drainAtWorking, float drainAtMax) {
        final int WORKING_PSI = 45;
        if (psi <= 0) return 0f;
        if (psi >= 100) return drainAtMax;
        if (psi <= WORKING_PSI) {
            return drainAtWorking * ((float) psi / WORKING_PSI);
        } else {
            float t = (float) (psi - WORKING_PSI) / (100 - WORKING_PSI);
            return drainAtWorking + t * (drainAtMax - drainAtWorking);
        }
    }

    public void dropRod(Level level, BlockPos pos, BlockState state) {
        // The rod spawns 0.6 blocks from the block centre along backFace, at mid height, and
        // VSCompat.spawnPosToWorld then maps that point into world coordinates.
        Direction backFace = state.m_61143_(LargeSinglePistonEngineBlock.FACING).m_122424_();
        double rx = pos.m_123341_() + 0.5 + backFace.m_122429_() * 0.6;
        double ry = pos.m_123342_() + 0.5;
        double rz = pos.m_123343_() + 0.5 + backFace.m_122431_() * 0.6;
        Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, rx, ry, rz);
        ItemStack rod = new ItemStack(
                TFCItems.METAL_ITEMS
                        .get(Metal.Default.CAST_IRON)
                        .get(Metal.ItemType.ROD).get());
        level.m_7967_(new ItemEntity(
                level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, rod));
    }

    /**
     * Sets the speed directly with no network action; clientTick then advances the rotation at
     * that speed.
     */
    public void setClientSpeed(float speed) {
        sourceNode.rotation().setSpeed(speed);
    }

    /**
     * Mirrors the shouldRun value from the last server tick, or false after tickIdle.
     */
    public boolean isRunning() { return running; }

    @Override
    @Nullable
    public Rotation getSourceRotation() {
        return sourceNode.rotation();
    }

    @Override
    public float getRotationAngle(float partialTick) {
        return RotatingBlockEntity.super.getRotationAngle(partialTick);
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap,
                                             @Nullable Direction side) {
        return super.getCapability(cap, side);
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        return null;
    }

    @Override
    public Component m_5446_() { return NAME; }

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        // Reads the same tag keys that m_183515_ writes.
        invalidInNetwork = tag.m_128471_("InvalidInNetwork");
        sourceNode.rotation().loadFromTag(tag);
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("InvalidInNetwork", invalidInNetwork);
        sourceNode.rotation().saveToTag(tag);
    }
}
