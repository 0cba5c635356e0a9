package com.quintonc.vs_sails.blocks;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

// Stand-in for VS Sails's HelmBlock: a ship's helm with a horizontal "facing", placed facing the player. It
// carries a plain block entity, which is how a helm is found among a chunk's block entities.
public class HelmBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BlockEntityType<BlockEntity> BLOCK_ENTITY = new BlockEntityType<>(
            (pos, state) -> new BlockEntity(HelmBlock.BLOCK_ENTITY, pos, state) {
            }, Set.of());

    public HelmBlock(Properties properties) {
        super(properties);
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return BLOCK_ENTITY.m_155264_(pos, state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }
}
