package net.minecraft.world.phys;

// Stand-in for Minecraft's Vec2: an immutable float pair (x, y) with its length.
public class Vec2 {
    public final float x;
    public final float y;
    public final float f_82470_;
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
        this.f_82470_ = x;
        this.f_82471_ = y;
    }

    // length
    public float m_165907_() { return (float) Math.sqrt(x * x + y * y); }

    @Override
    public boolean equals(Object o) { return o instanceof Vec2 v && Float.compare(v.x, x) == 0 && Float.compare(v.y, y) == 0; }

    @Override
    public int hashCode() { return 31 * Float.hashCode(x) + Float.hashCode(y); }

    @Override
    public String toString() { return "(" + x + ", " + y + ")"; }
}
