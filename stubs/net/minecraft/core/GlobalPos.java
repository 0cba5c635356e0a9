/*
 * Pairs a dimension key with pos.immutable() of a block position; equals and hashCode combine
 * both.
 */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's GlobalPos: a block position together with its dimension key (a value type).
public final class GlobalPos {
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;

    private GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
        this.dimension = dimension;
        this.pos = pos;
    }

    // of
    public static GlobalPos m_122643_(ResourceKey<Level> dimension, BlockPos pos) { return new GlobalPos(dimension, pos.immutable()); }

    // dimension
    public ResourceKey<Level> m_122640_() { return dimension; }
    // pos
    public BlockPos m_122646_() { return pos; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof GlobalPos g && dimension.equals(g.dimension) && pos.equals(g.pos);
    }

    @Override
    public int hashCode() { return 31 * dimension.hashCode() + pos.hashCode(); }

    @Override
    public String toString() { return dimension + " " + pos; }
}
