package dalbevik.tfcitembarrelsandmore.common.blockentities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.dries007.tfc.common.blockentities.TickableInventoryBlockEntity;
import net.dries007.tfc.common.blockentities.rotation.RotationSinkBlockEntity;
import net.dries007.tfc.util.IntArrayBuilder;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.dries007.tfc.util.rotation.SinkNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;

import dalbevik.tfcitembarrelsandmore.common.ITollableSink;
import dalbevik.tfcitembarrelsandmore.common.PistonPressure;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.AirCompressorBlock;
import dalbevik.tfcitembarrelsandmore.common.container.AirCompressorContainer;
import dalbevik.tfcitembarrelsandmore.common.items.AirHoseItem;

/**
 * Air Compressor block entity — a rotation sink that builds up compressed air
 * which linked players can draw through hoses.
 *
 * <p>RPM threshold: compressedAir increments only when RPM >= compressorMinRpm.
 * Air production rate scales linearly from 0 at minRpm to full at compressorRpmCeiling.
 *
 * <p>Up to {@value #MAX_CONNECTIONS} players can link.
 */
public class AirCompressorBlockEntity extends TickableInventoryBlockEntity<ItemStackHandler>
        implements RotationSinkBlockEntity, MenuProvider, ITollableSink {

    private static final Component NAME = Component.m_237115_("block.tfc_item_barrels_and_more.air_compressor");

    // ── Hose slots ─────────────────────────────────────────────────────────────
    /** Number of hose slots. */
    public static final int HOSE_SLOTS = 6;
    /** Maximum number of players that can be linked at once. */
    public static final int MAX_CONNECTIONS = 1;

    /** Typed accessor for the inventory handler. */
    public ItemStackHandler getInventory() {
        return inventory;
    }

    /**
     * Returns the total number of hose items currently in the inventory.
     * This drives the hose range.
     */
    public int getTotalHoseCount() {
        int total = 0;
        for (int i = 0; i < getInventory().getSlots(); i++) {
            total += getInventory().getStackInSlot(i).m_41613_();
        }
        return total;
    }

    // ── Rotation ───────────────────────────────────────────────────────────────
    @Nullable private SinkNode sinkNode = null;
    private boolean invalidInNetwork = false;

    @Override
    public void markAsInvalidInNetwork() { invalidInNetwork = true; }

    @Override
    public boolean isInvalidInNetwork() { return invalidInNetwork; }

    @Override
    public Node getRotationNode() { return sinkNode; }

    // ── Syncable data (indices 0-3) ────────────────────────────────────────────
    private int compressedAir  = 0;  // units; syncs to client via data[0]
    private int psi            = 0;  // 0-100, computed each tick; syncs via data[1]
    private int bleederRate    = 0;  // units/sec (0-10); syncs via data[2]
    private int productionTickCounter = 0;
    /** Fractional air accumulated by the bleeder between whole-unit drains. */
    private float bleederTickAccumulator = 0f;

    // ── Link state ─────────────────────────────────────────────────────────────
    private final Set<UUID> linkedPlayers = new HashSet<>();

    // Static registry: player UUID → all compressors they are linked to.
    private static final Map<UUID, Set<GlobalPos>> LINKED_COMPRESSORS = new ConcurrentHashMap<>();

    /**
     * Returns all compressor GlobalPos currently linked to the given player UUID.
     */
    public static Set<GlobalPos> getLinkedCompressors(UUID playerUUID) {
        return LINKED_COMPRESSORS.getOrDefault(playerUUID, Collections.emptySet());
    }

    private GlobalPos globalPos() {
        return GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_);
    }

    // ── Construction ───────────────────────────────────────────────────────────

    public AirCompressorBlockEntity(BlockPos pos, BlockState state) {
        super(
                TIBAMBlockEntities.AIR_COMPRESSOR.get(),
                pos, state,
                // Factory lambda: the anonymous ItemStackHandler needs access to the
                // enclosing BE ("self") so onContentsChanged can markForSync + markDirty.
                self -> new ItemStackHandler(HOSE_SLOTS) {
                    @Override
                    public boolean isItemValid(int slot, ItemStack stack) {
                        return stack.m_41720_() instanceof AirHoseItem;
                    }

                    @Override
                    protected void onContentsChanged(int slot) {
                        self.markDirty();
                        self.markForSync();
                    }
                },
                NAME
        );
    }

    // ── BE lifecycle ───────────────────────────────────────────────────────────

    @Override
    protected void onLoadAdditional() {
        if (f_58857_ == null) return;
        for (UUID uuid : linkedPlayers) {
            LINKED_COMPRESSORS.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(globalPos());
        }
        // Facing direction attaches the rotation node to that face.
        Direction flywheelFace = m_58900_().m_61143_(AirCompressorBlock.FACING);
        // The node is rebuilt on every load, facing the block's FACING side, and then added to the
        // network.
        sinkNode = new SinkNode(f_58858_, flywheelFace) {};
        performNetworkAction(NetworkAction.ADD);
    }

    @Override
    protected void onUnloadAdditional() {
        // Links are purged only when the entity is removed, not on a plain chunk unload. On
        // reload, loadAdditional re-registers them.
        if (f_58857_ != null && m_58901_()) {
            purgeFromLinkRegistry();
        }
        if (f_58857_ == null || sinkNode == null) return;
        // Only the server removes the node from the rotation network. The client just drops its
        // node reference.
        if (!f_58857_.f_46443_) performNetworkAction(NetworkAction.REMOVE);
        sinkNode = null;
    }

    @Override
    public void onNeighbourChanged() {
        if (f_58857_ == null || f_58857_.f_46443_ || sinkNode == null) return;
        performNetworkAction(NetworkAction.UPDATE);
    }

    // ── Link registry helpers ──────────────────────────────────────────────────

    private void purgeFromLinkRegistry() {
        final GlobalPos pos = globalPos();
        for (UUID uuid : linkedPlayers) {
            Set<GlobalPos> set = LINKED_COMPRESSORS.get(uuid);
            if (set != null) {
                set.remove(pos);
                // The two-argument remove only deletes the entry if it still maps to this same
                // set. This avoids dropping a set that was replaced concurrently.
                if (set.isEmpty()) LINKED_COMPRESSORS.remove(uuid, set);
            }
        }
    }

    // ── Ticker ─────────────────────────────────────────────────────────────────

    /** Server tick entry point. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AirCompressorBlockEntity be) {
        be.tick(level, pos, state);
    }

    private void tick(Level level, BlockPos pos, BlockState state) {
        final int   maxAir       = TIBAMConfig.SERVER.compressorMaxAir.get();
        final int   airPerPulse  = TIBAMConfig.SERVER.compressorAirPerPulse.get();
        final int   pulseRate    = TIBAMConfig.SERVER.compressorPulseRate.get();
        final float minRpm       = (float) TIBAMConfig.SERVER.compressorMinRpm.get().doubleValue();
        final float rpmCeiling   = (float) TIBAMConfig.SERVER.compressorRpmCeiling.get().doubleValue();
        final float bpExponent   = (float) TIBAMConfig.SERVER.boilerBackPressureExponent.get().doubleValue();

        // ── 1. Read RPM from the rotation sink node ─────────────────────────────
        float rpm = 0f;
        if (sinkNode != null && sinkNode.rotation() != null) {
            // Converts the node's angular speed to RPM as |speed| * 600 / π. Example: a speed of
            // π/600 gives 1 RPM, and π/60 gives 10 RPM. The same formula is repeated in
            // isTollableWorking and getCurrentRpm, so all three must change together.
            rpm = (float) (Math.abs(sinkNode.rotation().speed()) * 600.0 / Math.PI);
        }

        // ── 2. Update PSI ────────────────────────────────────────────────────────
        psi = maxAir > 0 ? Math.min(100, compressedAir * 100 / maxAir) : 0;

        // ── 3. Explosion once PSI reaches the danger tier ───────────────────────
        if (psi >= PistonPressure.DANGER.getMin()) {
            float explosionRadius = (float) TIBAMConfig.SERVER.compressorExplosionRadius.get().doubleValue();
            Level.ExplosionInteraction interaction = TIBAMConfig.SERVER.compressorExplosionBlockDamage.get()
                    ? Level.ExplosionInteraction.BLOCK
                    : Level.ExplosionInteraction.NONE;
            // The explosion and the block removal run before production, bleed and sync. The early
            // return stops this entity from being dirtied or synced after its block has been
            // removed.
            level.m_255391_(null,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5,
                    explosionRadius,
                    false,
                    interaction);
            level.m_7471_(pos, false);
            return;
        }

        // ── 4. Air production (RPM-gated + back-pressure curve) ────────────────
        if (rpm >= minRpm && compressedAir < maxAir) {
            productionTickCounter++;
            // One pulse happens every pulseRate ticks while the RPM and the fill condition both
            // hold. If either condition fails, the else branch resets the counter, so a partly
            // counted interval is lost.
            if (productionTickCounter >= pulseRate) {
                productionTickCounter = 0;

                // Effective production factor: scales 0→1 as RPM goes from minRpm→rpmCeiling.
                float productionFactor = Math.min((rpm - minRpm) / Math.max(1f, rpmCeiling - minRpm), 1f);

                // Back-pressure curve: reduces production as PSI rises.
                float psiNorm = psi / 100f;
                // 1 - psiNorm^exponent. Example: at 50 PSI with exponent 2 this gives 1 - 0.25 =
                // 0.75. At 100 PSI production falls to 0.
                float backPressureFactor = 1f - (float) Math.pow(psiNorm, bpExponent);

                float effectivePulse = airPerPulse * productionFactor * backPressureFactor;
                // Rounding means a small fractional pulse becomes 0 and adds nothing, so no air is
                // made while the factors multiply to less than 0.5 of airPerPulse.
                int toAdd = Math.max(0, Math.round(effectivePulse));
                if (toAdd > 0) {
                    compressedAir = Math.min(compressedAir + toAdd, maxAir);
                }
            }
        } else {
            productionTickCounter = 0;
        }

        // ── 5. Bleeder drain ────────────────────────────────────────────────────
        if (bleederRate > 0 && compressedAir > 0) {
            // bleederRate is units per second; ticks run at 20 Hz
            bleederTickAccumulator += bleederRate / 20f;
            // Example: a bleeder rate of 3 adds 0.15 per tick, so 1 unit drains about every 7
            // ticks. The remainder carries over to the next drain, so no fraction is lost.
            if (bleederTickAccumulator >= 1f) {
                int drain = (int) bleederTickAccumulator;
                bleederTickAccumulator -= drain;
                compressedAir = Math.max(0, compressedAir - drain);
            }
        } else {
            // The accumulator is cleared whenever the bleeder is off or the tank is empty. This
            // keeps a leftover fraction from draining air right after a refill.
            bleederTickAccumulator = 0f;
        }

        // The entity is marked dirty and synced every tick, even when no value changed.
        markDirty();
        markForSync();
        checkForLastTickSync();
    }

    // ── Server-side drain ──────────────────────────────────────────────────────

    /**
     * Drain up to {@code amount} units of air.
     *
     * @return actual amount drained
     */
    public int drainAir(int amount) {
        int actual = Math.min(amount, compressedAir);
        // The result is always between 0 and compressedAir. A negative amount would make actual
        // negative and raise the air, but the max() call then only keeps the air from going below
        // 0.
        compressedAir = Math.max(0, compressedAir - actual);
        return actual;
    }

    // ── Link API ───────────────────────────────────────────────────────────────

    /** Link a player to this compressor. Returns false if already linked or the compressor is full. */
    public boolean link(Player player) {
        if (f_58857_ == null) return false;
        final var uuid = player.m_20148_();
        // This rejects a duplicate link and any link beyond MAX_CONNECTIONS. With a limit of 1,
        // only one player can be linked at a time.
        if (linkedPlayers.contains(uuid) || linkedPlayers.size() >= MAX_CONNECTIONS) return false;
        linkedPlayers.add(uuid);
        // The static registry is keyed by player and holds concurrent position sets. It must stay
        // in step with linkedPlayers: every add here has a matching removal in unlink and
        // purgeFromLinkRegistry.
        LINKED_COMPRESSORS.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(globalPos());
        markDirty();
        markForSync();
        return true;
    }

    /** Unlink a player from this compressor. Returns false if they were not linked. */
    public boolean unlink(Player player) {
        final var removed = linkedPlayers.remove(player.m_20148_());
        if (removed) {
            Set<GlobalPos> set = LINKED_COMPRESSORS.get(player.m_20148_());
            if (set != null) {
                set.remove(globalPos());
                if (set.isEmpty()) LINKED_COMPRESSORS.remove(player.m_20148_(), set);
            }
            markDirty();
            markForSync();
        }
        return removed;
    }

    public boolean isLinked(Player player) { return linkedPlayers.contains(player.m_20148_()); }
    public int getLinkCount()                { return linkedPlayers.size(); }

    /** Returns an unmodifiable view of the UUIDs of all currently linked players. */
    public Set<UUID> getLinkedPlayerUUIDs() {
        return Collections.unmodifiableSet(linkedPlayers);
    }

    /** Live world position of the hose port (the compressor block centre). */
    public Vec3 hosePortPos() {
        return new Vec3(
                f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.5,
                f_58858_.m_123343_() + 0.5);
    }

    /**
     * Returns {@code true} if {@code player} is linked to this compressor and is
     * within the range defined by the currently-installed hoses.
     * Returns {@code false} when no hoses are installed (the port is closed).
     */
    public boolean isPlayerConnected(Player player) {
        if (!linkedPlayers.contains(player.m_20148_())) return false;
        final int range      = AirHoseItem.getRange(getTotalHoseCount());
        // A range of zero or less means no hose covers the distance, so even a linked player
        // counts as not connected.
        if (range <= 0) return false;
        final var hosePort   = hosePortPos();
        // This compares squared distances, so no square root is needed. Example: a range of 8
        // allows a squared distance of up to 64.
        return player.m_20238_(hosePort) <= (double) range * range;
    }

    // ── Getters / setters ──────────────────────────────────────────────────────

    public int getPsi()           { return psi; }
    public int getCompressedAir() { return compressedAir; }
    @Override
    public boolean isTollableWorking() {
        if (sinkNode == null || sinkNode.rotation() == null) return false;
        float rpm = (float) (Math.abs(sinkNode.rotation().speed()) * 600.0 / Math.PI);
        float minRpm   = (float) TIBAMConfig.SERVER.compressorMinRpm.get().doubleValue();
        int maxAir     = TIBAMConfig.SERVER.compressorMaxAir.get();
        // This mirrors the production gate in tick but leaves out the pulse timing and the
        // back-pressure factor.
        return rpm >= minRpm && compressedAir < maxAir;
    }

    public int getMaxAir()        { return TIBAMConfig.SERVER.compressorMaxAir.get(); }
    public int getBleederRate()   { return bleederRate; }

    public PistonPressure getPressureTier() { return PistonPressure.getTier(psi); }
    /** Whether the sink node currently receives a rotation. */
    public boolean isRotating() { return sinkNode != null && sinkNode.rotation() != null; }
    /** Whether the sink node is currently part of a rotation network. */
    public boolean isConnectedToNetwork() { return sinkNode != null && sinkNode.isConnectedToNetwork(); }
    /** Returns the current rotation of the sink node, or null if not rotating. */
    @org.jetbrains.annotations.Nullable
    public Rotation getSinkRotation() {
        return sinkNode != null ? sinkNode.rotation() : null;
    }

    /** Current RPM from the rotation node. */
    public float getCurrentRpm() {
        if (sinkNode != null && sinkNode.rotation() != null) {
            return (float) (Math.abs(sinkNode.rotation().speed()) * 600.0 / Math.PI);
        }
        return 0f;
    }

    /** Set bleeder rate (clamped to 0–10 units/sec). Syncs to client. */
    public void setBleederRate(int value) {
        // The value is clamped to the 0–10 units/sec range, and the reset discards any fraction
        // accumulated at the old rate.
        bleederRate          = Math.max(0, Math.min(10, value));
        bleederTickAccumulator = 0f; // reset partial accumulation
        markDirty();
        markForSync();
    }

    /** Set compressed air amount directly. Syncs to client. */
    public void setCompressedAir(int value) {
        // The value is clamped to 0 and the configured maximum. PSI is not recomputed until the
        // next tick.
        compressedAir = Math.max(0, Math.min(value, getMaxAir()));
        markDirty();
        markForSync();
    }

    /**
     * All mutable int fields for auto-sync.
     *
     * Layout:
     * [0] compressedAir
     * [1] psi
     * [2] bleederRate
     * [3] currentRpm * 10  (one decimal place, kept as int for sync simplicity)
     */
    public IntArrayBuilder getSyncableData() {
        return new IntArrayBuilder()
                .add(() -> compressedAir,                  v -> compressedAir  = v)
                .add(() -> psi,                            v -> psi            = v)
                .add(() -> bleederRate,                    v -> bleederRate    = v)
                .add(() -> Math.round(getCurrentRpm() * 10),  v -> { /* read-only on client */ });
    }

    // ── MenuProvider ───────────────────────────────────────────────────────────

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        return AirCompressorContainer.create(this, playerInv, windowId);
    }

    @Override
    public Component m_5446_() { return NAME; }

    // ── Persistence ────────────────────────────────────────────────────────────

    @Override
    public void loadAdditional(CompoundTag tag) {
        super.loadAdditional(tag);
        compressedAir  = tag.m_128451_("CompressedAir");
        bleederRate    = tag.m_128451_("BleederRate");
        invalidInNetwork = tag.m_128471_("InvalidInNetwork");

        // Restore link list (UUIDs are stored as int-array tags, type 11)
        linkedPlayers.clear();
        // A missing tag gives an empty list, so an older save loads with no links.
        ListTag connections = tag.m_128437_("LinkedHoses", 11);
        for (int i = 0; i < connections.size(); i++) {
            linkedPlayers.add(NbtUtils.m_129233_(connections.get(i)));
        }
        // Re-register this compressor in the global link registry
        // (the BE may be re-loaded after being unloaded, so re-register here)
        if (f_58857_ != null) {
            for (UUID uuid : linkedPlayers) {
                LINKED_COMPRESSORS.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(globalPos());
            }
        }
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("CompressedAir", compressedAir);
        tag.m_128405_("BleederRate",   bleederRate);
        tag.m_128379_("InvalidInNetwork", invalidInNetwork);

        // Persist link list
        ListTag connections = new ListTag();
        for (UUID uuid : linkedPlayers) {
            connections.add(NbtUtils.m_129226_(uuid));
        }
        tag.m_128365_("LinkedHoses", connections);
    }

    @Override
    @Nonnull
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag carries the full saved state, including the link list.
        m_183515_(tag);
        return tag;
    }
}
