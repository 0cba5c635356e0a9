/*
 * Holds three int coordinates and orders positions by y, then z, then x. Distances are squared, so
 * closerThan compares against distance times distance.
 */
package net.minecraft.core;

// Stand-in for Minecraft's Vec3i: an integer x/y/z triple with distance helpers; BlockPos builds on it.
public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int m_123341_() { return getX(); }
    public int m_123342_() { return getY(); }
    public int m_123343_() { return getZ(); }

    public double distSqr(Vec3i other) {
        double dx = getX() - other.getX(), dy = getY() - other.getY(), dz = getZ() - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_123331_(Vec3i other) { return distSqr(other); }

    // closerThan
    public boolean m_123314_(Vec3i other, double distance) { return distSqr(other) < distance * distance; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vec3i v)) return false;
        return getX() == v.getX() && getY() == v.getY() && getZ() == v.getZ();
    }

    @Override
    public int hashCode() { return (getY() + getZ() * 31) * 31 + getX(); }

    @Override
    public int compareTo(Vec3i o) {
        if (getY() != o.getY()) return Integer.compare(getY(), o.getY());
        if (getZ() != o.getZ()) return Integer.compare(getZ(), o.getZ());
        return Integer.compare(getX(), o.getX());
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "}"; }
}
