/*
 * Static helper that finds the sink nodes of one rotation network. It walks outward from a start
 * position through the connections held by the TFC rotation network manager, and the list comes
 * back in breadth-first order.
 */
package dalbevik.tfcitembarrelsandmore.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SinkNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class RotationNetworkWalker
{
    private RotationNetworkWalker() {}

    /**
     * Breadth-first walk from startPos over nodes of the given network, collecting every sink
     * node reached except the one at startPos.
     */
    public static List<SinkNode> findSinks(Level level, BlockPos startPos, long networkId)
    {
        final RotationNetworkManager manager = RotationNetworkManager.get(level);
        final List<SinkNode> sinks = new ArrayList<>();
        final Set<BlockPos> visited = new HashSet<>();
        final Deque<BlockPos> queue = new ArrayDeque<>();

        // startPos is marked visited up front, so a neighbour that links back to it never
        // re-queues it.
        visited.add(startPos);
        queue.add(startPos);

        while (!queue.isEmpty()) {
            final BlockPos pos = queue.poll();
            final Node node = manager.getNode(pos);
            // Empty positions and nodes of other networks are dropped without being expanded, so
            // the walk stops at network borders. A start position that fails this check yields an
            // empty list.
            if (node == null || node.network() != networkId) continue;
            if (node instanceof SinkNode sink && !pos.equals(startPos)) {
                sinks.add(sink);
            }
            for (Direction dir : node.connections()) {
                final BlockPos neighborPos = pos.m_121945_(dir);
                // Set.add returns false for positions already seen, so each position is queued at
                // most once, even when connections form loops.
                if (visited.add(neighborPos)) {
                    queue.add(neighborPos);
                }
            }
        }

        return sinks;
    }
}
