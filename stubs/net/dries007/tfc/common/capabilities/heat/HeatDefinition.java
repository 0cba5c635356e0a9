package net.dries007.tfc.common.capabilities.heat;

import com.google.gson.JsonObject;
import net.dries007.tfc.util.DataManager;
import net.dries007.tfc.util.JsonHelpers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's HeatDefinition: which items hold heat (data/tfc/tfc/item_heats/*.json) and the
// forging temperature from which they can be worked; other members of the JSON are not read.
public class HeatDefinition {
    public static final DataManager<HeatDefinition> MANAGER = new DataManager<>("item_heats", HeatDefinition::fromJson);

    @Nullable
    public static HeatDefinition get(ItemStack stack) {
        for (HeatDefinition definition : MANAGER.getValues()) {
            if (definition.ingredient.test(stack)) return definition;
        }
        return null;
    }

    public static HeatDefinition fromJson(JsonObject json) {
        return new HeatDefinition(Ingredient.m_43917_(JsonHelpers.get(json, "ingredient")), JsonHelpers.getAsFloat(json, "forging_temperature", 0f));
    }

    private final Ingredient ingredient;
    private final float forgingTemperature;

    public HeatDefinition(Ingredient ingredient, float forgingTemperature) {
        this.ingredient = ingredient;
        this.forgingTemperature = forgingTemperature;
    }

    public float getForgingTemperature() {
        return forgingTemperature;
    }
}
