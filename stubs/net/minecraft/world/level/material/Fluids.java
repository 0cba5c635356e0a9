package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under their minecraft ids.
public class Fluids {
    public static final Fluid EMPTY = register("empty", new VanillaFluid("empty", true));
    public static final Fluid f_76191_ = EMPTY;
    public static final Fluid FLOWING_WATER = register("flowing_water", new VanillaFluid("water", false));
    public static final Fluid f_76192_ = FLOWING_WATER;
    public static final Fluid WATER = register("water", new VanillaFluid("water", true));
    public static final Fluid f_76193_ = WATER;
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new VanillaFluid("lava", false));
    public static final Fluid f_76194_ = FLOWING_LAVA;
    public static final Fluid LAVA = register("lava", new VanillaFluid("lava", true));
    public static final Fluid f_76195_ = LAVA;

    private static Fluid register(String id, Fluid fluid) {
        ForgeRegistries.FLUIDS.registerBuiltin(new ResourceLocation("minecraft", id), fluid);
        return fluid;
    }

    // Source and flowing forms share a kind ("water", "lava") and its FluidType; the empty fluid is its own.
    private static final Map<String, FluidType> TYPES = Map.of(
            "empty", new FluidType("block.minecraft.air"),
            "water", new FluidType("block.minecraft.water"),
            "lava", new FluidType("block.minecraft.lava"));

    private static final class VanillaFluid extends Fluid {
        private final String kind;
        private final boolean source;

        VanillaFluid(String kind, boolean source) {
            this.kind = kind;
            this.source = source;
        }

        @Override
        public boolean isSource(FluidState state) { return source && !isEmpty(); }

        @Override
        protected boolean isEmpty() { return kind.equals("empty"); }

        @Override
        public FluidType getFluidType() { return TYPES.get(kind); }

        @Override
        public boolean isSame(Fluid other) { return other instanceof VanillaFluid v && v.kind.equals(kind); }
    }
}
