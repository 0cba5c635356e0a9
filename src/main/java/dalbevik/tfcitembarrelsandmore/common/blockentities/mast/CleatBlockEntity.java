/*
 * Keeps a cleat's rig links, grouped by slot, and its stow states keyed by pair name, and persists
 * both to NBT. Every mutator marks the entity changed and pushes a block update. That update
 * reaches the client through getUpdatePacket and onDataPacket, which reloads the whole tag. On
 * load, the rig UUID is registered in the server or client RigLinkRegistry so other rig pieces can
 * look up this cleat.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.RigLinking;

/**
 * A cleat: holds its own rig ({@link RigLinkable}, with multiple {@link RigSlot#CLEAT_LINE} links)
 * and a set of stow states ({@link StowHost}), both saved and synced to the client.
 */
public class CleatBlockEntity extends BlockEntity implements RigLinkable, StowHost {

    // ---- RigLinkable ----
    private UUID rigUUID = UUID.randomUUID();
    /**
     * Only slots with at least one link have an entry here, because removeLink drops a slot once
     * its set is empty.
     */
    private final Map<RigSlot, Set<RigLink>> rigLinks = new EnumMap<>(RigSlot.class);

    // ---- StowHost ----
    private final Map<String, StowState> stowStates = new LinkedHashMap<>();

    public CleatBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.CLEAT.get(), pos, state);
    }

    // ---- RigLinkable ----

    @Override
    public UUID getRigUUID() {
        return rigUUID;
    }

    @Override
    public Set<RigLink> getLinks(RigSlot slot) {
        // Absent slots yield an immutable empty set, so callers must not add to the result.
        return rigLinks.getOrDefault(slot, Set.of());
    }

    @Override
    public void addLink(RigSlot slot, RigLink link) {
        // The set is created on the first link to a slot; LinkedHashSet keeps insertion order and
        // ignores a duplicate link.
        rigLinks.computeIfAbsent(slot, s -> new LinkedHashSet<>()).add(link);
        setChanged();
        syncToClient();
    }

    @Override
    public void removeLink(RigSlot slot, RigLink link) {
        final Set<RigLink> set = rigLinks.get(slot);
        // Removing a link that isn't present leaves the map as it was, but the entity is still
        // marked changed and resynced.
        if (set != null && set.remove(link) && set.isEmpty()) rigLinks.remove(slot);
        setChanged();
        syncToClient();
    }

    @Override
    public boolean allowsMultipleLinks(RigSlot slot) {
        return slot == RigSlot.CLEAT_LINE;
    }

    /** Removing a loaded cleat clears its {@code CLEAT_LINE} links. */
    @Override
    public void setRemoved() {
        // Runs only on the server and only while the cleat's chunk is loaded.
        if (level != null && !level.isClientSide
                && level.hasChunk(worldPosition.getX() >> 4, worldPosition.getZ() >> 4)) {
            RigLinking.clearLinks(this, RigSlot.CLEAT_LINE);
        }
        super.setRemoved();
    }

    // ---- StowHost ----

    @Override
    public Map<String, StowState> getStowStates() {
        // Returns the live map, so edits made through it skip the setChanged and sync that
        // setStowState performs.
        return stowStates;
    }

    @Override
    public void setStowState(String pairKey, StowState state) {
        stowStates.put(pairKey, state);
        setChanged();
        syncToClient();
    }

    // ---- Save / load ----

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        RigLinkable.saveRigData(tag, rigUUID, rigLinks);
        StowHost.saveStowStates(tag, stowStates);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        rigUUID = RigLinkable.loadRigUUID(tag);
        // Clearing first stops entries from an earlier load or client update from surviving when
        // the new tag lacks them.
        rigLinks.clear();
        rigLinks.putAll(RigLinkable.loadRigLinks(tag));
        stowStates.clear();
        stowStates.putAll(StowHost.loadStowStates(tag));
    }

    // ---- Registry lifecycle ----

    @Override
    public void onLoad() {
        super.onLoad();
        if (level == null) return;
        if (!level.isClientSide) {
            RigLinkRegistry.register(rigUUID, this);
        } else {
            // The client keeps its own registry, separate from the server one.
            RigLinkRegistry.registerClient(rigUUID, this);
        }
    }

    private void syncToClient() {
        if (level == null || level.isClientSide) return;
        // Old and new state are the same, so this only sends the block entity data packet.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public CompoundTag getUpdateTag() {
        return saveWithFullMetadata();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        load(tag);
        // The UUID may have changed in load, so the client entry is registered again under the
        // current one.
        if (level != null && level.isClientSide) RigLinkRegistry.registerClient(rigUUID, this);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        handleUpdateTag(pkt.getTag());
    }
}
