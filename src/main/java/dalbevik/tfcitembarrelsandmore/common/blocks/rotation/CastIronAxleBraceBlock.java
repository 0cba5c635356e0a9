/*
 * Places a brace with a block entity whose state holds a shaft axis and the face it is mounted on.
 * Placement derives both from the clicked face, the player's sneaking and the player's horizontal
 * facing. On the server, neighbour changes are forwarded to the block entity. The block has no
 * ticker, so the entity changes only through those calls. It is drawn by its block entity renderer
 * and breaks into a single cast iron rod.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.rotation;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.CastIronAxleBraceBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * The cast iron axle's brace.
 */
public class CastIronAxleBraceBlock extends Block implements EntityBlock {

    /**
     * Shaft direction: X, Y or Z.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.f_61365_;
    /**
     * Six-way direction of the face the brace is mounted against.
     */
    public static final DirectionProperty FACE = BlockStateProperties.f_61372_;

    public CastIronAxleBraceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Until placement logic sets them, states default to a Z shaft mounted on the face below.
        m_49959_(
                m_49966_()
                        .m_61124_(AXIS, Direction.Axis.Z)
                        .m_61124_(FACE, Direction.DOWN)
        );
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AXIS, FACE);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction clickedFace = ctx.m_43719_();
        // The mount face points back at the block that was clicked: clicking the top of a block
        // gives UP, so FACE is DOWN.
        Direction mountFace = clickedFace.m_122424_();

        // Sneaking gives a vertical shaft; clicking a top/bottom face follows the
        // player's horizontal facing; clicking a side runs the shaft across that face.
        Direction.Axis shaftAxis;
        // The player may be absent from the placement context; in that case the face-based rules
        // below decide the axis. Clicking a north face (axis Z) gives an X shaft.
        if (ctx.m_43723_() != null && ctx.m_43723_().m_6144_()) {
            shaftAxis = Direction.Axis.Y;
        } else if (clickedFace.m_122434_() == Direction.Axis.Y) {
            // Uses the axis of the player's horizontal facing, so a player facing east while
            // clicking a floor gets an X shaft.
            shaftAxis = ctx.m_8125_().m_122434_();
        } else {
            shaftAxis = (clickedFace.m_122434_() == Direction.Axis.X) ? Direction.Axis.Z : Direction.Axis.X;
        }

        return m_49966_()
                .m_61124_(AXIS, shaftAxis)
                .m_61124_(FACE, mountFace);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving);
        // Only the server tells the block entity about neighbour changes, and only when the entity
        // at this position is a brace.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof CastIronAxleBraceBlockEntity brace) {
            brace.onNeighborChanged();
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model, so what shows comes from the block
        // entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The outline is a full cube whatever the axis or face.
        return Shapes.m_83144_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CastIronAxleBraceBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned, so the brace entity updates only through onNeighborChanged.
        return null;
    }

    /** Always drops a single cast iron rod. */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        return List.of(new ItemStack(
                TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.ROD).get()));
    }

    /** When a player breaks it, spawns a cast iron rod at the block centre, placed through VSCompat. */
    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        // As with the axle, the rod is spawned on the server at the block centre, mapped through
        // VSCompat.spawnPosToWorld. The superclass method is not called.
        if (!level.f_46443_) {
            ItemStack rod = new ItemStack(
                    TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.ROD).get());
            Vec3 spawn = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            ItemEntity drop = new ItemEntity(level, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, rod);
            // Default pickup delay before the rod can be collected.
            drop.m_32060_();
            level.m_7967_(drop);
        }
    }
}
