/*
 * Loads burnable-item definitions into MANAGER from JSON ingredient, duration and temperature, and
 * looks a stack up by scanning every loaded fuel in load order.
 */
package net.dries007.tfc.util;

import com.google.gson.JsonObject;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's Fuel: burnable items (data/tfc/tfc/fuels/*.json) with burn duration and temperature.
public class Fuel {
    public static final DataManager<Fuel> MANAGER = new DataManager<>("fuels", Fuel::fromJson);

    /** The first fuel whose ingredient accepts the stack, or null. */
    @Nullable
    public static Fuel get(ItemStack stack) {
        for (Fuel fuel : MANAGER.getValues()) {
            if (fuel.ingredient.test(stack)) return fuel;
        }
        return null;
    }

    public static Fuel fromJson(JsonObject json) {
        return new Fuel(Ingredient.m_43917_(JsonHelpers.get(json, "ingredient")), json.get("duration").getAsInt(), json.get("temperature").getAsFloat());
    }

    private final Ingredient ingredient;
    private final int duration;
    private final float temperature;

    public Fuel(Ingredient ingredient, int duration, float temperature) {
        this.ingredient = ingredient;
        this.duration = duration;
        this.temperature = temperature;
    }

    public int getDuration() {
        return duration;
    }

    public float getTemperature() {
        return temperature;
    }
}
