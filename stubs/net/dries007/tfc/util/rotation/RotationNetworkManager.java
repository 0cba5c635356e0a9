package net.dries007.tfc.util.rotation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's RotationNetworkManager: per-level registry of rotation nodes; each source
// drives the nodes connected to it (one network per source), and the networks are rebuilt after every action.
public class RotationNetworkManager {
    private static final Map<Level, RotationNetworkManager> MANAGERS = new WeakHashMap<>();

    public static RotationNetworkManager get(Level level) {
        return MANAGERS.computeIfAbsent(level, l -> new RotationNetworkManager());
    }

    private final Map<BlockPos, Node> nodes = new LinkedHashMap<>();
    private final Map<Node, Long> sourceIds = new LinkedHashMap<>();
    private final Set<Node> invalidSources = new LinkedHashSet<>();
    private long nextNetworkId = 0;

    /** Returns false when the action leaves the node invalid (a second source driving one network). */
    public boolean performAction(Node node, NetworkAction action) {
        switch (action) {
            case ADD -> nodes.put(node.pos(), node);
            case ADD_SOURCE -> {
                nodes.put(node.pos(), node);
                sourceIds.put(node, nextNetworkId++);
            }
            case REMOVE -> {
                nodes.remove(node.pos(), node);
                sourceIds.remove(node);
                invalidSources.remove(node);
                clear(node);
            }
            case UPDATE -> {
                if (nodes.containsKey(node.pos())) nodes.put(node.pos(), node);
            }
        }
        rebuild();
        return !invalidSources.contains(node);
    }

    @Nullable
    public Node getNode(BlockPos pos) {
        return nodes.get(pos);
    }

    private void rebuild() {
        for (Node node : nodes.values()) clear(node);
        invalidSources.clear();
        for (Map.Entry<Node, Long> entry : sourceIds.entrySet()) {
            final Node source = entry.getKey();
            if (nodes.get(source.pos()) != source) continue;
            if (source.network != Node.NO_NETWORK) {
                // Already driven by an earlier source: two sources may not share a network.
                invalidSources.add(source);
                continue;
            }
            propagate(source, entry.getValue());
        }
    }

    private void propagate(Node start, long id) {
        start.network = id;
        final Deque<Node> queue = new ArrayDeque<>();
        queue.add(start);
        while (!queue.isEmpty()) {
            final Node node = queue.poll();
            for (Direction exit : node.connections()) {
                if (exit == node.source) continue;
                final Node next = nodes.get(node.pos().m_121945_(exit));
                if (next == null || !next.connections().contains(exit.m_122424_())) continue;
                if (next.network != Node.NO_NETWORK) continue;
                next.network = id;
                next.source = exit.m_122424_();
                if (sourceIds.containsKey(next)) {
                    // A second source reached from this one: it joins nothing and is invalid.
                    invalidSources.add(next);
                    continue;
                }
                next.rotation = node.source == null ? node.rotation() : node.rotation(node.rotation, node.source, exit);
                queue.add(next);
            }
        }
    }

    private static void clear(Node node) {
        node.network = Node.NO_NETWORK;
        node.source = null;
        node.rotation = null;
    }
}
