package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.dries007.tfc.client.particle.TFCParticles;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeDuctBlockEntity;

/**
 * Fume duct block. Ducts link into a network backed by {@link FumeDuctBlockEntity}
 * and vent smoke from an open end when the network is fed by a lit boiler.
 */
public class FumeDuctBlock extends Block implements EntityBlock {
    // ---- Connection properties ----
    public static final BooleanProperty NORTH = BlockStateProperties.f_61368_;
    public static final BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    public static final BooleanProperty EAST = BlockStateProperties.f_61369_;
    public static final BooleanProperty WEST = BlockStateProperties.f_61371_;
    public static final BooleanProperty UP = BlockStateProperties.f_61366_;
    public static final BooleanProperty DOWN = BlockStateProperties.f_61367_;
    /**
     * True for the wall-mounted variant, placed against a horizontal face.
     */
    public static final BooleanProperty SIDE = BooleanProperty.m_61465_("side");
    /**
     * Per-face flags of a plain duct: {@code <face>_side} is true when the
     * neighbour on that face is a wall-mounted fume duct. Keyed by
     * {@link Direction} in {@link #SIDE_PROPERTY_BY_DIRECTION}.
     */
    public static final BooleanProperty NORTH_SIDE = BooleanProperty.m_61465_("north_side");
    public static final BooleanProperty SOUTH_SIDE = BooleanProperty.m_61465_("south_side");
    public static final BooleanProperty EAST_SIDE = BooleanProperty.m_61465_("east_side");
    public static final BooleanProperty WEST_SIDE = BooleanProperty.m_61465_("west_side");
    public static final BooleanProperty DOWN_SIDE = BooleanProperty.m_61465_("down_side");
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.f_61364_;

    /**
     * Face → its connection property.
     */
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(Direction.NORTH, NORTH,
            Direction.SOUTH, SOUTH, Direction.EAST, EAST, Direction.WEST, WEST, Direction.UP, UP, Direction.DOWN, DOWN);

    /**
     * UP has no entry, so the side flags never track a wall-mounted duct above.
     */
    private static final Map<Direction, BooleanProperty> SIDE_PROPERTY_BY_DIRECTION = Map.of(Direction.NORTH,
            NORTH_SIDE, Direction.SOUTH, SOUTH_SIDE, Direction.EAST, EAST_SIDE, Direction.WEST, WEST_SIDE,
            Direction.DOWN, DOWN_SIDE);
    /**
     * Scan limit passed to the vent clearance check for horizontal exits.
     */
    private static final int MAX_HORIZONTAL_VENT_SCAN_STEPS = 8;
    /**
     * Upper bound on duct positions visited by a single network search.
     */
    private static final int MAX_NETWORK_NODES = 4096;

    public FumeDuctBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_()
                .m_61124_(NORTH, false)
                .m_61124_(SOUTH, false)
                .m_61124_(EAST, false)
                .m_61124_(WEST, false)
                .m_61124_(UP, false)
                .m_61124_(DOWN, false)
                .m_61124_(NORTH_SIDE, false)
                .m_61124_(SOUTH_SIDE, false)
                .m_61124_(EAST_SIDE, false)
                .m_61124_(WEST_SIDE, false)
                .m_61124_(DOWN_SIDE, false)
                .m_61124_(SIDE, false)
                .m_61124_(AXIS, Direction.Axis.Z));
    }

    // ---- Block entity -------------------------------------------------

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FumeDuctBlockEntity(pos, state);
    }

    // ---- State definition + placement ---------------------------------

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[] { NORTH, SOUTH, EAST, WEST, UP, DOWN, NORTH_SIDE, SOUTH_SIDE, EAST_SIDE,
                WEST_SIDE, DOWN_SIDE, SIDE, AXIS });
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        final Level level = ctx.m_43725_();
        final BlockPos pos = ctx.m_8083_();
        final Direction clickedFace = ctx.m_43719_();

        // Placed on a top or bottom face: plain duct, connecting on all faces,
        // with per-face flags for neighbouring wall-mounted ducts.
        if (clickedFace.m_122434_() == Direction.Axis.Y) {
            BlockState state = m_49966_();
            for (Direction dir : Direction.values()) {
                state = state.m_61124_(PROPERTY_BY_DIRECTION.get(dir), connectsTo(dir, level.m_8055_(pos.m_121945_(dir))));
            }
            // The side flags cover every face but UP, since there is no UP entry in the side map.
            for (Direction dir : SIDE_PROPERTY_BY_DIRECTION.keySet()) {
                final BlockState neighbor = level.m_8055_(pos.m_121945_(dir));
                state = state.m_61124_(SIDE_PROPERTY_BY_DIRECTION.get(dir),
                        neighbor.m_60734_() instanceof FumeDuctBlock && neighbor.m_61143_(SIDE));
            }
            return state;
        }

        // Placed against a horizontal face: wall-mounted variant aligned to
        // the clicked face's axis.
        Direction.Axis axis = clickedFace.m_122434_();
        // AXIS takes the clicked face's axis, X or Z; this branch is reached only for horizontal
        // faces.
        BlockState state = m_49966_().m_61124_(SIDE, true).m_61124_(AXIS, axis);
        for (Direction dir : Direction.values()) {
            if (dir == Direction.DOWN) continue; // a wall mount never connects downward
            state = state.m_61124_(PROPERTY_BY_DIRECTION.get(dir), connectsTo(dir, level.m_8055_(pos.m_121945_(dir))));
        }
        return state;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        // A wall-mounted duct ignores updates from below.
        if (state.m_61143_(SIDE) && direction == Direction.DOWN) return state;
        // The block entity is relinked or unlinked only when the connection flag actually changes,
        // so repeated identical updates do not churn the network.
        final boolean connected = connectsTo(direction, neighborState);
        if (connected != state.m_61143_(PROPERTY_BY_DIRECTION.get(direction))) {
            if (level.m_7702_(pos) instanceof FumeDuctBlockEntity duct) {
                if (connected) {
                    duct.relink(direction);
                } else {
                    duct.unlink(direction);
                }
            }
        }
        state = state.m_61124_(PROPERTY_BY_DIRECTION.get(direction), connected);

        // Plain ducts track which neighbours are wall-mounted ducts.
        if (!state.m_61143_(SIDE) && SIDE_PROPERTY_BY_DIRECTION.containsKey(direction)) {
            state = state.m_61124_(SIDE_PROPERTY_BY_DIRECTION.get(direction),
                    neighborState.m_60734_() instanceof FumeDuctBlock && neighborState.m_61143_(SIDE));
        }

        return state;
    }

    private static boolean connectsTo(Direction direction, BlockState neighborState) {
        final Block block = neighborState.m_60734_();
        if (block instanceof FumeDuctBlock) {
            // A wall-mounted duct does not connect to a duct below it.
            if (neighborState.m_61143_(SIDE)) return direction != Direction.UP;
            return true;
        }
        // Boilers and boiler tanks connect only from below.
        return direction == Direction.DOWN && (block instanceof BoilerBlock || block instanceof BoilerTankBlock);
    }

    // ---- Shape --------------------------------------------------------

    /**
     * Full-cube shape regardless of state.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83144_();
    }

    // ---- Network lookup -----------------------------------------------

    /**
     * Breadth-first search over the linked ducts starting at {@code startPos}: true if any
     * reachable duct's position passes {@code predicate}. Removed block entities are skipped,
     * and the search stops once {@link #MAX_NETWORK_NODES} positions have been seen.
     */
    public static boolean anyDuctInNetwork(Level level, BlockPos startPos, Predicate<BlockPos> predicate) {
        // A position without a duct block entity has no network, so the search reports no match
        // rather than testing the position itself.
        if (!(level.m_7702_(startPos) instanceof FumeDuctBlockEntity start)) return false;
        final Set<BlockPos> seen = new HashSet<>();
        final Deque<FumeDuctBlockEntity> queue = new ArrayDeque<>();
        seen.add(start.m_58899_());
        queue.add(start);

        // The seen set counts positions queued, not visited, so the walk stops once more than
        // MAX_NETWORK_NODES distinct ducts have been discovered; a larger network returns false
        // even if a match lies beyond that point.
        while (!queue.isEmpty() && seen.size() <= MAX_NETWORK_NODES) {
            final FumeDuctBlockEntity duct = queue.poll();
            // A duct removed after being queued is dropped here, so its links are never followed
            // and the predicate never sees its position.
            if (duct.m_58901_()) continue;
            if (predicate.test(duct.m_58899_())) return true;

            for (BlockEntity neighbor : duct.liveNeighbors()) {
                // Adding to seen at enqueue time keeps each duct queued at most once, even when a
                // cycle of ducts links back to an earlier one.
                if (neighbor instanceof FumeDuctBlockEntity neighborDuct && seen.add(neighborDuct.m_58899_())) {
                    queue.add(neighborDuct);
                }
            }
        }
        return false;
    }

    // ---- Vent exit ----------------------------------------------------

    /**
     * Emits smoke from the open vent exit, drifted by the wind, when some duct in the network
     * is fed by a lit boiler.
     */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        final List<Direction> exits = openVentExits(level, pos);
        if (exits.isEmpty()) return;
        // The network search runs after the cheaper exit check, so ducts without an open end never
        // walk the network.
        if (!anyDuctInNetwork(level, pos, memberPos -> BoilerBlock.isFedByLitBoiler(level, memberPos))) return;

        // openVentExits returns at most one direction, so the first entry is the only exit.
        final Direction exit = exits.get(0);
        final Vec3 drift = BoilerBlock.computeWindDrift(level, pos);

        // The particle starts 0.4 blocks from the centre towards the exit face; for an exit of
        // EAST at x = 10 this gives x = 10.9, just inside the block edge.
        final double x = pos.m_123341_() + 0.5 + exit.m_122429_() * 0.4;
        final double y = pos.m_123342_() + 0.5 + exit.m_122430_() * 0.4;
        final double z = pos.m_123343_() + 0.5 + exit.m_122431_() * 0.4;
        // Configured smoke volume.
        final int passes = TIBAMConfig.COMMON.boilerSmokeMultiplier.get();
        for (int i = 0; i < passes; i++) {
            level.m_7106_(TFCParticles.SMOKE_4.get(), x, y, z, drift.f_82479_, 0.07, drift.f_82481_);
        }
    }

    /**
     * A duct with exactly one connection vents on the opposite face, if that vent is clear.
     * Returns that exit, or an empty list.
     */
    public static List<Direction> openVentExits(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof FumeDuctBlock)) return List.of();
        final boolean side = state.m_61143_(SIDE);
        // Wall-mounted ducts skip DOWN because their DOWN property stays false, and leaving it out
        // keeps the count tied to faces they can actually use.
        final Direction[] candidates = side ? NON_DOWN_DIRECTIONS : Direction.values();
        Direction connection = null;
        int connectionCount = 0;
        for (Direction dir : candidates) {
            if (state.m_61143_(PROPERTY_BY_DIRECTION.get(dir))) {
                connectionCount++;
                connection = dir;
            }
        }
        // Zero connections means an isolated duct and two or more means a pass-through segment;
        // neither has a single open end, so neither vents.
        if (connectionCount != 1) return List.of();
        final Direction exit = connection.m_122424_();
        // A wall-mounted duct never vents downward.
        if (side && exit == Direction.DOWN) return List.of();
        // Vertical exits check the block above/below; horizontal exits scan a bounded distance.
        final boolean clear = exit.m_122434_() == Direction.Axis.Y
              ? BoilerBlock.isVentClear(level, pos.m_121945_(exit))
              : BoilerBlock.isVentClear(level, pos.m_121945_(exit), exit, MAX_HORIZONTAL_VENT_SCAN_STEPS);
        return clear ? List.of(exit) : List.of();
    }

    // Connection candidates for wall-mounted ducts, which never connect downward.
    private static final Direction[] NON_DOWN_DIRECTIONS = {
        Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST };
}
