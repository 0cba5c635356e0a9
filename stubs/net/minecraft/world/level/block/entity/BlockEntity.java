package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

// Stand-in for Minecraft's BlockEntity (with Forge's additions): type, position, state and level, removal, NBT
// save/load, client sync hooks and capabilities (none unless a subclass offers them). Hooks the mod overrides
// under both names: the SRG one (called by the host) calls the plain one, which holds the default.
public abstract class BlockEntity implements ICapabilityProvider {
    public static final AABB INFINITE_EXTENT_AABB = new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    private final BlockEntityType<?> type;
    // level/f_58857_ and worldPosition/f_58858_ are the same values under both names
    @Nullable protected Level level;
    @Nullable protected Level f_58857_;
    protected final BlockPos worldPosition;
    protected final BlockPos f_58858_;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.f_58858_ = worldPosition;
        this.blockState = state;
    }

    // getType
    public BlockEntityType<?> m_58903_() { return type; }

    @Nullable
    public Level getLevel() { return m_58904_(); }
    @Nullable
    public Level m_58904_() { return level; }

    // hasLevel
    public boolean m_58898_() { return level != null; }

    /**
     * Both field names are set here, but the getters read only level, so a subclass assigning
     * f_58857_ alone is not seen by them.
     */
    public void m_142339_(Level level) {
        this.level = level;
        this.f_58857_ = level;
    }

    public BlockPos m_58899_() { return worldPosition; }

    public BlockState getBlockState() { return m_58900_(); }
    public BlockState m_58900_() { return blockState; }

    public void m_155250_(BlockState state) { blockState = state; }

    // setChanged: the stand-in keeps no chunk save state, so there is nothing to mark
    public void setChanged() { m_6596_(); }
    public void m_6596_() {
    }

    public boolean m_58901_() { return remove; }

    // setRemoved: the block entity left the level; its capabilities go with it
    public void m_7651_() { setRemoved(); }
    public void setRemoved() {
        remove = true;
        invalidateCaps();
    }

    public void m_6339_() { remove = false; }

    // Forge: called once the block entity is in its level
    public void onLoad() {
    }

    // Forge: called when its chunk unloads
    public void onChunkUnloaded() {
    }

    // Forge: subclasses invalidate the LazyOptionals they hand out
    public void invalidateCaps() {
    }

    // saveAdditional: subclasses write their data
    protected void m_183515_(CompoundTag tag) { saveAdditional(tag); }
    protected void saveAdditional(CompoundTag tag) {
    }

    // load: subclasses read their data
    public void m_142466_(CompoundTag tag) { load(tag); }
    public void load(CompoundTag tag) {
    }

    public final CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
    public final CompoundTag m_187482_() { return saveWithoutMetadata(); }

    // The data plus "id" (the type's registry id) and the position "x", "y", "z".
    public final CompoundTag saveWithFullMetadata() {
        CompoundTag tag = saveWithId();
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }
    public final CompoundTag m_187480_() { return saveWithFullMetadata(); }

    public final CompoundTag saveWithId() {
        CompoundTag tag = saveWithoutMetadata();
        ResourceLocation id = BlockEntityType.getKey(type);
        if (id == null) throw new IllegalStateException(getClass() + " is missing a mapping! This is a bug!");
        tag.putString("id", id.toString());
        return tag;
    }

    // getUpdateTag: what a chunk load sends to clients (nothing by default)
    public CompoundTag m_5995_() { return getUpdateTag(); }
    public CompoundTag getUpdateTag() { return new CompoundTag(); }

    // getUpdatePacket: the packet a block update sends (none by default)
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    // Forge: the client receives the update packet / update tag
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.getTag();
        if (tag != null) m_142466_(tag);
    }

    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }

    // Forge: the box the renderer culls against
    public AABB getRenderBoundingBox() { return new AABB(worldPosition); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + BlockEntityType.getKey(type) + " at " + worldPosition + "}"; }
}
