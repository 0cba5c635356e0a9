package net.dries007.tfc.common.fluids;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for TerraFirmaCraft's TFCFluids: the TFC fluids the data names (olive oil), registered under tfc ids when this class loads.
public final class TFCFluids {
    public static final Fluid OLIVE_OIL = register("olive_oil");

    private static Fluid register(String name) {
        final Fluid fluid = new Fluid() {
        };
        ForgeRegistries.FLUIDS.registerBuiltin(new ResourceLocation("tfc", name), fluid);
        return fluid;
    }
}
