package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under their minecraft ids.
public class Fluids {
    /**
     * Only the empty fluid and the two water forms are registered here; Minecraft's Fluids also
     * has LAVA and FLOWING_LAVA.
     */
    public static final Fluid EMPTY = register("empty", new VanillaFluid("empty"));
    public static final Fluid f_76191_ = EMPTY;
    public static final Fluid FLOWING_WATER = register("flowing_water", new VanillaFluid("water"));
    public static final Fluid WATER = register("water", new VanillaFluid("water"));
    public static final Fluid f_76193_ = WATER;

    private static Fluid register(String id, Fluid fluid) {
        ForgeRegistries.FLUIDS.registerBuiltin(new ResourceLocation("minecraft", id), fluid);
        return fluid;
    }

    // Source and flowing water share a kind and its FluidType; the empty fluid is its own.
    private static final Map<String, FluidType> TYPES = Map.of(
            "empty", new FluidType("block.minecraft.air"),
            "water", new FluidType("block.minecraft.water"));

    private static final class VanillaFluid extends Fluid {
        private final String kind;

        VanillaFluid(String kind) {
            this.kind = kind;
        }

        @Override
        protected boolean isEmpty() { return kind.equals("empty"); }

        @Override
        public FluidType getFluidType() { return TYPES.get(kind); }

        @Override
        public boolean isSame(Fluid other) { return other instanceof VanillaFluid v && v.kind.equals(kind); }
    }
}
