/*
 * Places and manages the input block that must sit on a BoilerBlock or BoilerTankBlock. The block
 * copies that block's FACING when placed, or derives FACING from the placement context if neither
 * is below. On a DOWN update it swaps itself for another state when its m_60710_ check fails.
 * Clicks are forwarded to the FumeHoodInputBlockEntity at the position. When the block is replaced
 * by a different block on the server, it asks that entity to remove its link from the duct.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeHoodInputBlockEntity;

/**
 * Fume hood input — sits on top of a boiler or boiler tank and takes its facing from it.
 * The block breaks when the supporting block below is removed.
 *
 * Interaction is handled by {@link FumeHoodInputBlockEntity}.
 */
public class FumeHoodInputBlock extends DeviceBlock {

    /**
     * Set by m_5573_ at placement; the constructor makes NORTH the default.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // Tapered stack resting on the block below
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        Block.m_49796_(2, 4, 1, 14, 6, 15),
        Block.m_49796_(3, 2, 1, 13, 4, 15),
        Block.m_49796_(4, 0, 2, 12, 2, 14),
        Block.m_49796_(2, 6, 1, 14, 8, 15)
    );

    public FumeHoodInputBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        // Starts from the default state with FACING NORTH, so every state of this block carries a
        // FACING value.
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The superclass properties are kept, and FACING is added so the constructor and m_5573_
        // can set it on states.
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Reads the state one position below the placement spot, where the boiler or tank is
        // expected.
        BlockState below = ctx.m_43725_().m_8055_(ctx.m_8083_().m_7495_());
        Direction facing;
        // Each branch first checks that the state has FACING before reading it, and BoilerBlock is
        // tried before BoilerTankBlock; for example, a boiler below facing EAST gives this input
        // FACING EAST.
        if (below.m_60734_() instanceof BoilerBlock
                && below.m_61138_(BoilerBlock.FACING)) {
            facing = below.m_61143_(BoilerBlock.FACING);
        } else if (below.m_60734_() instanceof BoilerTankBlock
                && below.m_61138_(BoilerTankBlock.FACING)) {
            facing = below.m_61143_(BoilerTankBlock.FACING);
        } else {
            // Used when the block below is neither a boiler nor a tank.
            facing = ctx.m_8125_().m_122424_();
        }
        return m_49966_().m_61124_(FACING, facing);
    }

    /**
     * Returns null for every type, so no ticker is attached.
     */
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // No ticking on the input itself.
        return null;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same four-box shape is returned for every state and every FACING.
        return SHAPE;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Uses instanceof, so subclasses of either block also count as support.
        return below.m_60734_() instanceof BoilerBlock
                || below.m_60734_() instanceof BoilerTankBlock;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only updates coming from below can replace the block; updates from all other directions
        // go to the superclass unchanged.
        if (direction == Direction.DOWN && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // If no input entity is found at the position, the click passes; otherwise the entity
        // chooses the result, including on the client.
        if (level.m_7702_(pos) instanceof FumeHoodInputBlockEntity input) {
            return input.onPlayerInteract(state, level, pos, player, hand, hit);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only on the server and only when the new state is a different block; this
        // notification comes before the superclass call.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof FumeHoodInputBlockEntity input) {
            input.notifyDuctOnBreak();
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
