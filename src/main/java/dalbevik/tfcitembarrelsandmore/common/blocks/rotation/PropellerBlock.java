package dalbevik.tfcitembarrelsandmore.common.blocks.rotation;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.rotation.AxleBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.PropellerBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Propeller block mounted on the end of an axle.
 * <p>
 * When {@code requiresCastIron} is set, any {@link AxleBlock} directly behind it that is not a
 * {@link CastIronAxleBlock} is broken and dropped as an item.
 */
public class PropellerBlock extends Block implements EntityBlock {

    /**
     * The world-space direction this block faces, i.e., toward its axle attachment point.
     * By default FACING = UP means the axle is expected above (UP relative to the propeller block).
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    /**
     * When true, a non-cast-iron axle directly behind this block is broken as soon as it changes.
     */
    private final boolean requiresCastIron;

    public PropellerBlock(BlockBehaviour.Properties properties, boolean requiresCastIron) {
        super(properties);
        this.requiresCastIron = requiresCastIron;
        // Default state faces UP, so the axle is expected one block above.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.UP));
    }

    public boolean requiresCastIron() {
        return requiresCastIron;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction clicked = ctx.m_43719_();
        // A click on the bottom face is treated like one on the top face, so the propeller never faces up
        if (clicked == Direction.DOWN) {
            clicked = Direction.UP;
        }
        // The propeller faces away from the clicked face; a click on the top face gives DOWN, so
        // FACING is never UP from placement.
        Direction facing = clicked.m_122424_();
        return m_49966_().m_61124_(FACING, facing);
    }

    /**
     * Intentionally empty, so placing the block never triggers the axle check; only later
     * neighbour updates do.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}

    @SuppressWarnings("deprecation")
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block changedBlock,
                                BlockPos changedPos, boolean isMoving) {
        if (level.f_46443_) return;

        // The axle sits on the FACING side, where placement put it and where the sink node connects.
        Direction connectionFace = state.m_61143_(FACING);
        BlockPos axlePos = pos.m_121945_(connectionFace);
        // Only a change at the axle position matters; updates from other neighbours are ignored.
        if (!changedPos.equals(axlePos)) return;

        if (requiresCastIron) {
            // Cast iron propeller: any other axle behind it is broken and dropped as an item.
            BlockState axleState = level.m_8055_(axlePos);
            Block axleBlock = axleState.m_60734_();
            if (axleBlock instanceof AxleBlock && !(axleBlock instanceof CastIronAxleBlock)) {
                // The drop stack is built before the axle is removed, since the block at axlePos
                // is gone afterwards.
                ItemStack drop = new ItemStack(axleBlock.m_5456_());
                level.m_46961_(axlePos, false); // remove the axle without its own drop
                // Guards against a block whose item is empty, which would yield an empty stack.
                if (!drop.m_41619_()) {
                    // VS-aware spawn of the dropped axle item at the (now removed) axle position
                    Vec3 dropPos = VSCompat.spawnPosToWorld(level, axlePos, axlePos.m_123341_() + 0.5, axlePos.m_123342_() + 0.5, axlePos.m_123343_() + 0.5);
                    ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, drop);
                    // Gives the spawned item the default pickup delay.
                    entity.m_32060_();
                    level.m_7967_(entity);
                }
            }
        }

        // Let the block entity react to the change behind it
        if (level.m_7702_(pos) instanceof PropellerBlockEntity be) {
            // Runs for every change at the axle position, after any wrong axle has been removed,
            // so the block entity sees the final state.
            be.onNeighborChanged();
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PropellerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity>
            BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                          BlockEntityType<T> type) {
        // No ticker on the client; all propeller logic runs server-side.
        if (level.f_46443_) return null;
        return type == TIBAMBlockEntities.PROPELLER.get()
                ? (lvl, pos, st, be) -> {
                    if (be instanceof PropellerBlockEntity prop) PropellerBlockEntity.serverTick(lvl, pos, st, prop);
                }
                : null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skips the callback when the block is only changing state, so the entity is told to
        // unload only when a different block replaces it.
        if (!newState.m_60713_(this) && level.m_7702_(pos) instanceof PropellerBlockEntity be) {
            be.onUnloaded();
        }
        // Called last so the block entity still exists while onUnloaded runs.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
