/*
 * Implements a large engine block that fills three extra cells with EngineFillerBlock: the cell
 * above, the cell one step along FACING, and the cell above that. Placement is refused unless all
 * three cells are replaceable. Once placed, the engine fills them with fillers that share its
 * facing and are tagged with a role. When a non-creative player breaks it, the engine item is
 * spawned by hand and the player's loot list is emptied, so it drops once. On removal it drops a
 * linked rod, notifies a nearby boiler tank and clears its fillers. Ticking is client-only, and a
 * running engine emits particles.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.LargeSinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

public class LargeSinglePistonEngineBlock extends DeviceBlock {
    /**
     * SHAPES only has entries for the four horizontal directions, and any other value falls back
     * to a full cube.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * When LINKED is true, removing the engine asks its block entity to drop the rod.
     */
    public static final BooleanProperty LINKED = BooleanProperty.m_61465_("linked");
    /**
     * RUNNING gates the particles emitted by the random display tick.
     */
    public static final BooleanProperty RUNNING = BooleanProperty.m_61465_("running");

    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        // Coordinates are in pixels and reach past the block to cover the fillers: 32 high for the
        // cell above and 32 long toward FACING. Example: NORTH is negative z, so its box spans z
        // from -16 to 16.
        SHAPES.put(Direction.SOUTH, Block.m_49796_(0, 0, 0, 16, 32, 32));
        SHAPES.put(Direction.NORTH, Block.m_49796_(0, 0, -16, 16, 32, 16));
        SHAPES.put(Direction.EAST, Block.m_49796_(0, 0, 0, 32, 32, 16));
        SHAPES.put(Direction.WEST, Block.m_49796_(-16, 0, 0, 16, 32, 16));
    }

    /**
     * Inventory contents are dropped on removal, and the default state faces NORTH, unlinked and
     * not running.
     */
    public LargeSinglePistonEngineBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LINKED, false)
                .m_61124_(RUNNING, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(new Property[]{FACING, LINKED, RUNNING});
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_());
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        BlockPos[] fillerPositions = {
                pos.m_7494_(),
                pos.m_121945_(facing),
                pos.m_7494_().m_121945_(facing)
        };
        for (BlockPos fillerPos : fillerPositions) {
            if (!level.m_8055_(fillerPos).m_247087_()) return false;
        }
        return super.m_7898_(state, level, pos);
    }

    /**
     * Fillers are written only when f_46443_ is false, with flag 3. Each filler carries the
     * engine's facing and a role matching its cell.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (level.f_46443_) return;

        Direction facing = state.m_61143_(FACING);
        BlockState baseFillerState = TIBAMBlocks.ENGINE_FILLER.get().m_49966_()
                .m_61124_(EngineFillerBlock.FACING, facing);

        level.m_7731_(pos.m_7494_(),
                baseFillerState.m_61124_(EngineFillerBlock.ROLE, EngineFillerBlock.Role.ABOVE), 3);
        level.m_7731_(pos.m_121945_(facing),
                baseFillerState.m_61124_(EngineFillerBlock.ROLE, EngineFillerBlock.Role.HORIZONTAL), 3);
        level.m_7731_(pos.m_7494_().m_121945_(facing),
                baseFillerState.m_61124_(EngineFillerBlock.ROLE, EngineFillerBlock.Role.DIAGONAL), 3);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                    Player player, InteractionHand hand, BlockHitResult hit) {
        // Interacting with the engine itself never does anything.
        return InteractionResult.PASS;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.getOrDefault(state.m_61143_(FACING), Shapes.m_83144_());
    }

    /**
     * Uses the same facing-based box as the main shape, so the collision box also covers the
     * filler cells.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.getOrDefault(state.m_61143_(FACING), Shapes.m_83144_());
    }

    /**
     * For a non-creative player with f_46443_ false, spawns the engine item at the block centre
     * converted through VSCompat.spawnPosToWorld. This manual drop pairs with the empty loot list
     * below.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && !player.m_7500_()) {
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5);
            ItemEntity drop = new ItemEntity(level,
                    dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                    new ItemStack(this));
            drop.m_32060_();
            level.m_7967_(drop);
        }
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Returns no loot when the loot context's entity is a Player, so the manual drop above is not
     * doubled. Breaks with any other entity still use normal loot.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player) {
            return List.of();
        }
        return super.m_49635_(state, builder);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
                        BlockState newState, boolean isMoving) {
        // Runs only when the engine is replaced by another block and f_46443_ is false.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            if (state.m_61143_(LINKED) &&
                    level.m_7702_(pos) instanceof LargeSinglePistonEngineBlockEntity engine) {
                engine.dropRod(level, pos, state);
            }

            Direction facing = state.m_61143_(FACING);
            // Looks for a boiler tank two cells ahead of the cell above, then one cell ahead.
            // Example: an engine at (0,64,0) facing NORTH checks (0,65,-2) and then (0,65,-1). The
            // tank is told to recheck its neighbours now that the engine is gone.
            BlockPos tankPos = pos.m_7494_().m_5484_(facing, 2);
            if (!(level.m_7702_(tankPos) instanceof BoilerTankBlockEntity)) {
                tankPos = pos.m_7494_().m_5484_(facing, 1);
            }
            BlockState tankState = level.m_8055_(tankPos);
            BlockEntity tankBe = level.m_7702_(tankPos);
            if (tankBe instanceof BoilerTankBlockEntity tank) {
                tank.onNeighbourChanged(tankState, level, tankPos);
            }

            // clean up filler blocks
            BlockPos[] fillerPositions = {
                    pos.m_7494_(),
                    pos.m_121945_(facing),
                    pos.m_7494_().m_121945_(facing)
            };
            // Only cells still holding an EngineFillerBlock are set to the default state of
            // Blocks.f_50016_, so any other block placed there is left alone.
            for (BlockPos fillerPos : fillerPositions) {
                if (level.m_8055_(fillerPos).m_60734_() instanceof EngineFillerBlock) {
                    level.m_7731_(fillerPos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Returns a ticker only for the engine's own block entity type and only when f_46443_ is
        // true, so the engine has no server-side ticker.
        if (type != TIBAMBlockEntities.LARGE_SINGLE_PISTON_ENGINE.get()) return null;
        return level.f_46443_
                ? (lvl, pos, st, be) -> LargeSinglePistonEngineBlockEntity.clientTick(lvl, pos, st,
                (LargeSinglePistonEngineBlockEntity) be)
                : null;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        if (!state.m_61143_(RUNNING)) return;

        Direction facing = state.m_61143_(FACING);
        Direction back = facing.m_122424_();
        double cx = pos.m_123341_() + 0.5 + back.m_122429_() * 0.25;
        double cy = pos.m_123342_() + 2.0;
        double cz = pos.m_123343_() + 0.5 + back.m_122431_() * 0.25;

        if (rng.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123796_,
                    cx + rng.m_188500_() * 0.4 - 0.2,
                    cy,
                    cz + rng.m_188500_() * 0.4 - 0.2,
                    0, 0.05, 0);
        }
        if (rng.m_188503_(5) == 0) {
            level.m_7106_(ParticleTypes.f_123796_,
                    cx + rng.m_188500_() * 0.6 - 0.3,
                    cy,
                    cz + rng.m_188500_() * 0.6 - 0.3,
                    0, 0.03, 0);
        }
    }
}
