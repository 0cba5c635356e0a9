package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

// Stand-in for Minecraft's FluidTags: the minecraft:water and minecraft:lava fluid tags, plus Forge's create helper.
public class FluidTags {
    public static final TagKey<Fluid> WATER = create(new ResourceLocation("minecraft", "water"));
    public static final TagKey<Fluid> LAVA = create(new ResourceLocation("minecraft", "lava"));
    public static final TagKey<Fluid> f_13131_ = WATER;
    public static final TagKey<Fluid> f_13132_ = LAVA;

    static {
        // Vanilla contents of the two tags (still and flowing fluid).
        TagStore.add(WATER, new ResourceLocation("minecraft", "water"));
        TagStore.add(WATER, new ResourceLocation("minecraft", "flowing_water"));
        TagStore.add(LAVA, new ResourceLocation("minecraft", "lava"));
        TagStore.add(LAVA, new ResourceLocation("minecraft", "flowing_lava"));
    }

    public static TagKey<Fluid> create(ResourceLocation id) { return TagKey.create(Registries.FLUID, id); }
}
