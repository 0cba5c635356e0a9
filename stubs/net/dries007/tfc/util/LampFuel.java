package net.dries007.tfc.util;

import java.util.function.Predicate;

import com.google.gson.JsonObject;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's LampFuel: fluids that burn in lamps (data/tfc/tfc/lamp_fuels/*.json), the lamps they
// burn in, and the burn rate in ticks per mB (-1: never used up).
public class LampFuel {
    public static final DataManager<LampFuel> MANAGER = new DataManager<>("lamp_fuels", LampFuel::fromJson);

    /** The first lamp fuel for this fluid that this lamp accepts, or null. */
    @Nullable
    public static LampFuel get(Fluid fluid, BlockState lamp) {
        for (LampFuel fuel : MANAGER.getValues()) {
            if (fuel.fluidIngredient.test(fluid) && fuel.validLamps.test(lamp)) return fuel;
        }
        return null;
    }

    public static LampFuel fromJson(JsonObject json) {
        return new LampFuel(JsonHelpers.fluidPredicate(JsonHelpers.get(json, "fluid")),
            JsonHelpers.blockPredicate(JsonHelpers.get(json, "valid_lamps")), json.get("burn_rate").getAsInt());
    }

    private final Predicate<Fluid> fluidIngredient;
    private final Predicate<BlockState> validLamps;
    private final int burnRate;

    public LampFuel(Predicate<Fluid> fluidIngredient, Predicate<BlockState> validLamps, int burnRate) {
        this.fluidIngredient = fluidIngredient;
        this.validLamps = validLamps;
        this.burnRate = burnRate;
    }

    public Predicate<Fluid> getFluidIngredient() {
        return fluidIngredient;
    }

    public Predicate<BlockState> getValidLamps() {
        return validLamps;
    }

    public int getBurnRate() {
        return burnRate;
    }
}
