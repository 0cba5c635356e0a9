package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;

import net.minecraft.world.item.crafting.Ingredient;

// Stand-in for Forge's CraftingHelper: reads an Ingredient from recipe JSON (the vanilla forms).
public class CraftingHelper {
    public static Ingredient getIngredient(JsonElement json, boolean allowEmpty) {
        // Ignores allowEmpty, unlike Forge.
        return Ingredient.m_43917_(json);
    }
}
