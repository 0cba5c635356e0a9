/*
 * Only two of TFC's particle types are registered here, straight into the registry when this class
 * loads; TFC uses a deferred register for its many particle types.
 */
package net.dries007.tfc.client.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

// Stand-in for TerraFirmaCraft's TFCParticles: TFC's particle types (tfc:smoke_4, tfc:spark), registered when this class loads.
public final class TFCParticles {
    private static final ForgeRegistry<ParticleType<?>> PARTICLE_TYPES = ForgeRegistries.byName(new ResourceLocation("minecraft", "particle_type"));

    public static final RegistryObject<SimpleParticleType> SMOKE_4 = register("smoke_4");
    public static final RegistryObject<SimpleParticleType> SPARK = register("spark");

    private static RegistryObject<SimpleParticleType> register(String name) {
        final ResourceLocation id = new ResourceLocation("tfc", name);
        PARTICLE_TYPES.registerBuiltin(id, new SimpleParticleType());
        return RegistryObject.create(id, PARTICLE_TYPES);
    }
}
