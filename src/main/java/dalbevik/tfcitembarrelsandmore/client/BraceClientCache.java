package dalbevik.tfcitembarrelsandmore.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

import dalbevik.tfcitembarrelsandmore.common.BraceData;

/**
 * The braces the client knows of, by position, as BraceDataPacket delivers them. Renderers and
 * chunk-building threads read it while the network thread writes, hence the concurrent map.
 */
public final class BraceClientCache {
    private static final Map<BlockPos, BraceData> BRACES = new ConcurrentHashMap<>();

    private BraceClientCache() {}

    /** The brace at pos, or null when there is none. */
    public static BraceData get(BlockPos pos) {
        return BRACES.get(pos);
    }

    public static void put(BlockPos pos, BraceData brace) {
        // Keyed by an immutable copy, since callers may hand in a mutable position.
        BRACES.put(pos.m_7949_(), brace);
    }

    /**
     * Lookups and removals go by coordinates, so a mutable position still matches the copy stored
     * by put. Removing a position that is absent does nothing.
     */
    public static void remove(BlockPos pos) {
        BRACES.remove(pos);
    }

    /** Forgets every brace, for when the client leaves a level. */
    public static void clear() {
        BRACES.clear();
    }
}
