package net.dries007.tfc.common.blockentities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for TerraFirmaCraft's TFCBlockEntity: block entity base with load/unload hooks, loadAdditional and sync helpers.
public abstract class TFCBlockEntity extends BlockEntity {

    protected TFCBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Marks the entity changed and sends its state to clients. */
    public void markForSync() {
        markDirty();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    public void markDirty() {
        m_6596_();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        onLoadAdditional();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        onUnloadAdditional();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        onUnloadAdditional();
    }

    protected void onLoadAdditional() {
    }

    protected void onUnloadAdditional() {
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        loadAdditional(tag);
    }

    public void loadAdditional(CompoundTag tag) {
    }

    /** Clients get the full saved data. */
    @Override
    public CompoundTag getUpdateTag() {
        return m_187482_();
    }
}
