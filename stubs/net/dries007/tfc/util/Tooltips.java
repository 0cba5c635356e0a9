package net.dries007.tfc.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for TerraFirmaCraft's Tooltips: tooltip lines TFC builds.
public final class Tooltips {

    /** "tfc.tooltip.fluid_units_of" with the amount in mB and the fluid's id. */
    public static MutableComponent fluidUnitsOf(FluidStack fluid) {
        return Component.m_237110_("tfc.tooltip.fluid_units_of", fluid.getAmount(), String.valueOf(ForgeRegistries.FLUIDS.getKey(fluid.getFluid())));
    }
}
