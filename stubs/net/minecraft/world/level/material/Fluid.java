package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagStore;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Fluid: a kind of fluid (water, flowing water, ...), known by its registry id; tag
// membership is asked of the TagStore.
public abstract class Fluid {
    private FluidState defaultState;
    private FluidType fluidType;

    // isEmpty: the "no fluid" fluid
    protected boolean isEmpty() { return false; }

    // isSame: the same fluid, counting source and flowing forms as one
    public boolean isSame(Fluid other) { return other == this; }
    public boolean m_6212_(Fluid other) { return isSame(other); }

    public boolean is(TagKey<Fluid> tag) { return TagStore.contains(tag, ForgeRegistries.FLUIDS.getKey(this)); }
    public boolean m_205067_(TagKey<Fluid> tag) { return is(tag); }

    // Forge: the fluid's shared properties (its name); named after the registry id unless a fluid says otherwise
    public FluidType getFluidType() {
        // Forge throws for mod fluids that don't override this; here one is made from the id.
        if (fluidType == null) {
            ResourceLocation id = ForgeRegistries.FLUIDS.getKey(this);
            fluidType = new FluidType("fluid_type." + id.getNamespace() + "." + id.getPath());
        }
        return fluidType;
    }

    // defaultFluidState: a full block (amount 8) of this fluid; nothing for the empty fluid.
    public FluidState m_76145_() {
        if (defaultState == null) defaultState = new FluidState(this, isEmpty() ? 0 : 8);
        return defaultState;
    }

    @Override
    public String toString() { return "Fluid{" + ForgeRegistries.FLUIDS.getKey(this) + "}"; }
}
