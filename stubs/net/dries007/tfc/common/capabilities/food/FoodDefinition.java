package net.dries007.tfc.common.capabilities.food;

import com.google.gson.JsonObject;
import net.dries007.tfc.util.DataManager;
import net.dries007.tfc.util.JsonHelpers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's FoodDefinition: which items are food (data/tfc/tfc/food_items/*.json); stacks of
// these items get the food capability. Nutrition and decay members of the JSON are not read.
public class FoodDefinition {
    public static final DataManager<FoodDefinition> MANAGER = new DataManager<>("food_items", FoodDefinition::fromJson);

    @Nullable
    public static FoodDefinition get(ItemStack stack) {
        for (FoodDefinition definition : MANAGER.getValues()) {
            if (definition.ingredient.test(stack)) return definition;
        }
        return null;
    }

    public static FoodDefinition fromJson(JsonObject json) {
        return new FoodDefinition(Ingredient.m_43917_(JsonHelpers.get(json, "ingredient")));
    }

    private final Ingredient ingredient;

    public FoodDefinition(Ingredient ingredient) {
        this.ingredient = ingredient;
    }
}
