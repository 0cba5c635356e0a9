package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import com.quintonc.vs_sails.blocks.HelmBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;

import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.LoadedServerShip;

/**
 * Finds the Helm closest to a given position on a ship and converts its horizontal facing
 * direction into ship-local x/z vector components. Scans only chunks overlapping the ship's
 * AABB and picks the nearest Helm so multiple helms on the same ship don't conflict.
 */
final class HelmLocator {

    /**
     * Static helpers only; never instantiated.
     */
    private HelmLocator() {
    }

    /**
     * Returns the horizontal facing direction of the Helm block that is closest to {@code near}
     * as a {@code {dx, dz}} pair in ship-local space, or {@code null} if no Helm is found.
     *
     * <p>Scans only chunks that overlap {@code ship}'s AABB. For each matching Helm the
     * {@code "facing"} horizontal direction property is read from the block state.
     *
     * @param level the server level containing the ship
     * @param ship  the loaded ship to search
     * @param near  the position the closest Helm is measured from
     * @return {@code {dx, dz}} unit vector of the closest Helm's horizontal facing direction,
     *         or {@code null} if no Helm block is found in the ship's AABB
     */
    static double[] findForward(ServerLevel level, LoadedServerShip ship, BlockPos near) {
        // Without a ship AABB there is nowhere to search, so no forward direction is reported.
        AABBic box = ship.getShipAABB();
        if (box == null) {
            return null;
        }

        double bestDistSq = Double.MAX_VALUE;
        Direction bestFacing = null;

        // Shifting right by 4 converts block coordinates to chunk coordinates with floor
        // semantics, so negative x such as -1 maps to chunk -1, not 0.
        int chunkMinX = box.minX() >> 4;
        int chunkMaxX = box.maxX() >> 4;
        int chunkMinZ = box.minZ() >> 4;
        int chunkMaxZ = box.maxZ() >> 4;

        for (int cx = chunkMinX; cx <= chunkMaxX; cx++) {
            for (int cz = chunkMinZ; cz <= chunkMaxZ; cz++) {
                // Returns only an already loaded chunk; unloaded chunks are skipped rather than
                // loaded, so a helm in one is not found.
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity be : chunk.m_62954_().values()) {
                    BlockState state = be.m_58900_();
                    if (!(state.m_60734_() instanceof HelmBlock)) {
                        continue;
                    }
                    Direction facing = facingOf(state);
                    // Helms without a horizontal facing property are ignored rather than counted
                    // as the nearest.
                    if (facing == null) continue;
                    // Squared distance is compared, which keeps the same ordering as true distance
                    // without a square root.
                    double distSq = be.m_58899_().m_123331_(near);
                    // Strict less-than keeps the first helm met when two are equally close, which
                    // depends on chunk and map iteration order.
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        bestFacing = facing;
                    }
                }
            }
        }

        if (bestFacing == null) {
            return null;
        }
        // Only x and z are returned; for a horizontal facing such as EAST this gives {1, 0}.
        return new double[] {bestFacing.m_122429_(), bestFacing.m_122431_()};
    }

    /**
     * Returns the horizontal {@link Direction} from the {@code "facing"} property of {@code state},
     * or {@code null} if the property is absent or vertical.
     */
    private static Direction facingOf(BlockState state) {
        for (Property<?> prop : state.m_61147_()) {
            // The first DirectionProperty named "facing" decides; other direction properties are
            // not considered.
            if (prop instanceof DirectionProperty dir && prop.m_61708_().equals("facing")) {
                Direction d = state.m_61143_(dir);
                // UP and DOWN yield null so a vertical facing never becomes a forward vector.
                return d.m_122434_().m_122479_() ? d : null;
            }
        }
        return null;
    }
}
