package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's ParticleType: a kind of particle, known by its id; particles are not drawn.
public class ParticleType<T extends ParticleOptions> {
    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.<ParticleType<?>>byName(new ResourceLocation("minecraft", "particle_type")).getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
