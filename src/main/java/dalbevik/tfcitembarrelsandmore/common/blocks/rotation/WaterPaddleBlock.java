/*
 * Places a horizontal paddle block whose FACING points at the axle it hangs on, and hands its
 * runtime work to a WaterPaddleBlockEntity. Placement picks FACING. On the server, updates from
 * the axle position, ticking and removal are each forwarded to the block entity, and drawing is
 * left to its animated renderer.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.rotation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.WaterPaddleBlockEntity;

/**
 * Wooden water paddle block attached to an axle.
 * <p>
 * FACING is horizontal and points towards the axle.
 */
public class WaterPaddleBlock extends Block implements EntityBlock {

    /**
     * Holds only the four horizontal directions, so the axle can be beside the paddle but never
     * above or below it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private final TIBAMBlocks.Wood wood;

    public WaterPaddleBlock(BlockBehaviour.Properties properties, TIBAMBlocks.Wood wood) {
        super(properties);
        this.wood = wood;
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    public TIBAMBlocks.Wood getWood() {
        return wood;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction clicked = ctx.m_43719_();
        // A horizontal clicked face is used directly; on top or bottom faces the player's facing decides
        Direction awayFromAxle = clicked.m_122434_().m_122479_()
                ? clicked
                : ctx.m_8125_().m_122424_();
        // Example: clicking the east face of an axle gives EAST as the side away from the axle, so
        // FACING becomes WEST, back toward it; clicking a top face while looking north gives
        // SOUTH, so FACING becomes NORTH.
        Direction facing = awayFromAxle.m_122424_();
        return m_49966_().m_61124_(FACING, facing);
    }

    /**
     * Nothing happens on placement; reactions come from neighbor updates and the server ticker.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}

    @SuppressWarnings("deprecation")
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block changedBlock,
                                BlockPos changedPos, boolean isMoving) {
        if (level.f_46443_) return;
        // Only an update at the block FACING points at, the axle position, reaches the block
        // entity; changes on other sides are ignored.
        BlockPos axlePos = pos.m_121945_(state.m_61143_(FACING));
        if (!changedPos.equals(axlePos)) return;
        if (level.m_7702_(pos) instanceof WaterPaddleBlockEntity be) {
            be.onNeighborChanged();
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WaterPaddleBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,
            BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so paddle logic runs on the server and only for the water paddle
        // block entity type.
        if (level.f_46443_) return null;
        return type == TIBAMBlockEntities.WATER_PADDLE.get()
                ? (lvl, pos, st, be) -> {
                    if (be instanceof WaterPaddleBlockEntity paddle) WaterPaddleBlockEntity.serverTick(lvl, pos, st, paddle);
                }
                : null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Notifies only when a different block replaces this one, not on a state change of the
        // same block, and does so before the super call, which can remove the block entity.
        if (!newState.m_60713_(this) && level.m_7702_(pos) instanceof WaterPaddleBlockEntity be) {
            be.onUnloaded();
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Animated entity rendering draws the block through a block entity renderer instead of a
        // static model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
