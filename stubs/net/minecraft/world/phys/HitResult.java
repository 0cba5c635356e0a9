package net.minecraft.world.phys;

// Stand-in for Minecraft's HitResult: where a ray hit, and what kind of thing it hit.
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    // getLocation
    public Vec3 m_82450_() { return location; }

    public abstract Type getType();
    public Type m_6662_() { return getType(); }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
