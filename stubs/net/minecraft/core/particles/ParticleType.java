package net.minecraft.core.particles;

// Stand-in for Minecraft's ParticleType: a kind of particle; particles are not drawn, so it only carries the limiter flag.
public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

    public boolean getOverrideLimiter() { return overrideLimiter; }

    @Override
    public String toString() {
        net.minecraft.resources.ResourceLocation id = ParticleTypes.getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
