package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod spawns, registered under their minecraft ids.
// Ids were matched to the SRG names from the call sites (what the mod spawns them for).
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("campfire_cosy_smoke", new SimpleParticleType());
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType());
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>());

    private static <T extends ParticleType<?>> T register(String name, T type) {
        ForgeRegistries.<ParticleType<?>>byName(new ResourceLocation("minecraft", "particle_type")).registerBuiltin(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
