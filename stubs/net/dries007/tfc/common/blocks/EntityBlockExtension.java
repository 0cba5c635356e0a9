package net.dries007.tfc.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's EntityBlockExtension: an entity block whose entity type and tickers come from its ExtendedProperties.
public interface EntityBlockExtension extends net.minecraft.world.level.block.EntityBlock {

    ExtendedProperties getExtendedProperties();

    @Nullable
    @Override
    default BlockEntity m_142194_(BlockPos pos, BlockState state) {
        final ExtendedProperties properties = getExtendedProperties();
        return properties.hasBlockEntity() ? properties.blockEntity().m_155264_(pos, state) : null;
    }

    @Nullable
    @Override
    default <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return getExtendedProperties().getTicker(level, type);
    }
}
