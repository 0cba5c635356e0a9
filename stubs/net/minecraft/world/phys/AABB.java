package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

// Stand-in for Minecraft's AABB: an immutable axis-aligned box with intersection, inflation and ray clipping.
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    // Corners in any order; the box is normalised so min <= max.
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
        this.f_82288_ = minX;
        this.f_82289_ = minY;
        this.f_82290_ = minZ;
        this.f_82291_ = maxX;
        this.f_82292_ = maxY;
        this.f_82293_ = maxZ;
    }

    public AABB(BlockPos pos) { this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1); }

    public double min(Direction.Axis axis) { return axis.choose(minX, minY, minZ); }
    public double max(Direction.Axis axis) { return axis.choose(maxX, maxY, maxZ); }

    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
    // inflate
    public AABB m_82400_(double d) { return inflate(d, d, d); }

    // expandTowards: grows the box on the side the vector points to only
    public AABB m_82363_(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(dx, 0), minY + Math.min(dy, 0), minZ + Math.min(dz, 0),
                maxX + Math.max(dx, 0), maxY + Math.max(dy, 0), maxZ + Math.max(dz, 0));
    }

    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }

    public AABB minmax(AABB o) {
        return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ),
                Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ));
    }

    // Open-interval overlap: boxes that only touch do not intersect.
    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }

    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }

    // Where the segment from -> to first enters the box (slab method), or empty.
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // A segment that starts inside the box gives its start point here (fraction 0), whereas
        // Minecraft's clip only counts faces crossed from outside and so gives empty.
        double t = clipFraction(from, to);
        return t < 0 ? Optional.empty() : Optional.of(from.lerp(to, t));
    }

    // Fraction along from -> to where the segment enters the box (0 if it starts inside), or -1 when it misses.
    private double clipFraction(Vec3 from, Vec3 to) {
        double t0 = 0, t1 = 1;
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
            } else {
                double a = (lo[i] - o[i]) / d[i], b = (hi[i] - o[i]) / d[i];
                t0 = Math.max(t0, Math.min(a, b));
                t1 = Math.min(t1, Math.max(a, b));
                if (t0 > t1) return -1;
            }
        }
        return t0;
    }

    @Override
    public boolean equals(Object o) {
        // Coordinates are compared with == here, so 0.0 equals -0.0 and NaN equals nothing, unlike
        // Minecraft, which compares them with Double.compare.
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }

    @Override
    public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
