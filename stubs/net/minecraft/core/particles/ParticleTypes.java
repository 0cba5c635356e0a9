package net.minecraft.core.particles;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod spawns, with their ids.
// Ids were matched to the SRG names from the call sites (what the mod spawns them for).
public class ParticleTypes {
    private static final Map<ParticleType<?>, ResourceLocation> IDS = new HashMap<>();

    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", new SimpleParticleType(true));
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = register("campfire_signal_smoke", new SimpleParticleType(true));
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType(false));
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false));

    public static final SimpleParticleType f_123744_ = CAMPFIRE_COSY_SMOKE;
    public static final SimpleParticleType f_123777_ = CAMPFIRE_SIGNAL_SMOKE;
    public static final SimpleParticleType f_123796_ = CLOUD;

    private static <T extends ParticleType<?>> T register(String name, T type) {
        IDS.put(type, new ResourceLocation("minecraft", name));
        return type;
    }

    public static ResourceLocation getKey(ParticleType<?> type) { return IDS.get(type); }
}
