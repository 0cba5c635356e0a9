/*
 * Defines a directional Create kinetic block whose behaviour lives in
 * SpeedTelegraphOutputBlockEntity. The block sets its facing on placement, reports its rotation
 * axis and its single shaft face, and passes world events on to the entity. Server-side
 * right-clicks, neighbour updates and replacement by another block each call the matching entity
 * method. The ticker picks clientTick or serverTick once, by level side. The rotation axis comes
 * from the direction m_122428_ of FACING, which is the same direction the entity searches for its
 * engine.
 */
package dalbevik.tfcitembarrelsandmore.compat.create;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class SpeedTelegraphOutputBlock extends DirectionalKineticBlock
        implements IBE<SpeedTelegraphOutputBlockEntity> {

    public SpeedTelegraphOutputBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces EAST; the placement hook below replaces this with the direction
        // taken from ctx.m_8125_().
        this.m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING, Direction.EAST));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Adds no properties of its own; FACING comes through the parent call.
        super.m_7926_(builder);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_());
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.m_61143_(FACING).m_122428_().m_122434_();
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        // Only the single face m_122427_ of FACING accepts a shaft; every other face, its opposite
        // included, returns false.
        return face == state.m_61143_(FACING).m_122427_();
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Any other block entity type gets no ticker from this block.
        if (type != CreateCompat.SPEED_TELEGRAPH_OUTPUT_BE.get())
            return null;
        // The side is fixed when the ticker is built: client levels get clientTick (lever easing
        // and bell), and server levels get serverTick (delays and handle steps).
        return level.f_46443_
                ? (lvl, pos, st, be) -> {
                    if (be instanceof SpeedTelegraphOutputBlockEntity out)
                        SpeedTelegraphOutputBlockEntity.clientTick(lvl, pos, st, out);
                }
                : (lvl, pos, st, be) -> {
                    if (be instanceof SpeedTelegraphOutputBlockEntity out)
                        SpeedTelegraphOutputBlockEntity.serverTick(lvl, pos, st, out);
                };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // On the client the click is reported as handled without reading the entity; all linking
        // logic runs on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (level.m_7702_(pos) instanceof SpeedTelegraphOutputBlockEntity outputBE)
            return outputBE.onPlayerInteract(state, level, pos, player, hand, hit);
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
            BlockState newState, boolean isMoving) {
        // Acts only when the block is being replaced by a different block, not on a state change
        // of the same block, and only on the server. The entity is read before the super call
        // runs, so the linked input is told once.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            if (level.m_7702_(pos) instanceof SpeedTelegraphOutputBlockEntity outputBE)
                outputBE.notifyInputOnBreak(level);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block fromBlock, BlockPos fromPos,
            boolean isMoving) {
        // Every neighbour update makes the entity recompute its generated speed.
        super.m_6861_(state, level, pos, fromBlock, fromPos, isMoving);
        if (level.m_7702_(pos) instanceof SpeedTelegraphOutputBlockEntity outputBE)
            outputBE.onNeighbourChanged();
    }

    @Override public Class<SpeedTelegraphOutputBlockEntity> getBlockEntityClass() { return SpeedTelegraphOutputBlockEntity.class; }
    @Override public BlockEntityType<? extends SpeedTelegraphOutputBlockEntity> getBlockEntityType() { return CreateCompat.SPEED_TELEGRAPH_OUTPUT_BE.get(); }
    /**
     * Builds the entity from the registered type, so it matches getBlockEntityType and the
     * ticker's type check.
     */
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return getBlockEntityType().m_155264_(pos, state); }
}
