package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

// Stand-in for Minecraft's FluidState: a fluid at a block with its amount (8 = full block, 0 = none).
public class FluidState {
    private final Fluid fluid;
    private final int amount;

    public FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    // isEmpty
    public boolean m_76178_() { return fluid.isEmpty(); }

    // is
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.is(tag); }

    @Override
    public String toString() { return fluid + "[amount=" + amount + "]"; }
}
