package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

// Stand-in for Minecraft's Shapes: builds VoxelShapes (empty, full block, boxes in block units, unions).
public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape m_83040_() { return empty(); }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape m_83144_() { return block(); }

    // Coordinates in block units (0..1); a box with no volume is the empty shape.
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // An inverted box (a min above its max) gives the empty shape here, whereas Minecraft
        // throws IllegalArgumentException for it.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape m_166049_(double x1, double y1, double z1, double x2, double y2, double z2) { return box(x1, y1, z1, x2, y2, z2); }

    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        // The boxes are only put one after another, so overlapping or repeated boxes stay separate
        // in toAabbs(), unlike Minecraft, which merges the union.
        List<AABB> all = new ArrayList<>(a.toAabbs());
        all.addAll(b.toAabbs());
        return new VoxelShape(all);
    }
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { return or(a, b); }
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape out = first;
        for (VoxelShape s : others) out = or(out, s);
        return out;
    }
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) { return or(first, others); }
}
