package net.minecraft.core.particles;

// Stand-in for Minecraft's ParticleOptions: what a particle spawn asks for (its type and any extra data).
public interface ParticleOptions {
}
