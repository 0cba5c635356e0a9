package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's VoxelShape: a union of boxes in block-local coordinates (no voxel grid).
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes)); }

    // isEmpty
    public boolean m_83281_() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB box : boxes) b = b.minmax(box);
        return b;
    }

    public double min(Direction.Axis axis) { return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis); }
    public double max(Direction.Axis axis) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis); }

    // Nearest hit of the segment on this shape placed at pos, or null when it misses.
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        // Minecraft returns null at once for a segment whose squared length is under 1e-7; no such
        // check is made here.
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.move(pos);
            var hit = box.clip(from, to);
            if (hit.isEmpty()) continue;
            double t = from.distanceToSqr(hit.get());
            if (t < bestT) {
                bestT = t;
                // The start is tested for being inside at 'from' itself, per hit box; Minecraft
                // tests the point 0.001 of the segment past 'from' and reports that point as the
                // hit.
                boolean inside = box.contains(from);
                best = new BlockHitResult(hit.get(), inside ? Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z) : faceOf(box, from, hit.get()), pos, inside);
            }
        }
        return best;
    }

    // The face of the box the point lies on, among the faces turned towards 'from'.
    private static Direction faceOf(AABB box, Vec3 from, Vec3 hit) {
        Direction best = Direction.UP;
        double bestDist = Double.MAX_VALUE;
        for (Direction dir : Direction.values()) {
            Direction.Axis axis = dir.getAxis();
            boolean positive = dir.getAxisDirection() == Direction.AxisDirection.POSITIVE;
            double plane = positive ? box.max(axis) : box.min(axis);
            boolean turnedTowards = positive ? from.get(axis) >= plane : from.get(axis) <= plane;
            double dist = Math.abs(hit.get(axis) - plane);
            if (turnedTowards && dist < bestDist) {
                bestDist = dist;
                best = dir;
            }
        }
        return best;
    }

    @Override
    public String toString() { return "VoxelShape" + boxes; }
}
