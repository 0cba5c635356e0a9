package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

// Stand-in for Forge's IClientFluidTypeExtensions: how a fluid is drawn; no fluid sets its own, so all get Forge's defaults.
public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Ignores the fluid, unlike Forge, which asks its type.
        return DEFAULT;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    // none: a sprite lookup with it gives the atlas's missing sprite
    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getStillTexture(FluidStack stack) {
        return getStillTexture();
    }
}
