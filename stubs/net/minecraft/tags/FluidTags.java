package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

// Stand-in for Minecraft's FluidTags: the minecraft:water fluid tag, plus Forge's create helper.
public class FluidTags {
    public static final TagKey<Fluid> WATER = create(new ResourceLocation("minecraft", "water"));
    public static final TagKey<Fluid> f_13131_ = WATER;

    static {
        // Vanilla contents of the tag (still and flowing water).
        TagStore.add(WATER, new ResourceLocation("minecraft", "water"));
        TagStore.add(WATER, new ResourceLocation("minecraft", "flowing_water"));
    }

    public static TagKey<Fluid> create(ResourceLocation id) { return TagKey.create(Registries.FLUID, id); }
}
