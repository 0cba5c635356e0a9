package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's RecipeManager: recipes by type and id, in load order; the loader fills it from data JSON via fromJson.
public class RecipeManager {
    private final Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes = new HashMap<>();
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    // fromJson: builds one recipe with the serializer named by its "type"
    public static Recipe<?> m_44045_(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) throw new JsonSyntaxException("Missing type, expected to find a string");
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
        if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    // replaceRecipes: drops what was held and keeps these
    public void m_44024_(Iterable<Recipe<?>> newRecipes) {
        recipes.clear();
        byName.clear();
        for (Recipe<?> recipe : newRecipes) add(recipe);
    }

    public void add(Recipe<?> recipe) {
        // A repeated id replaces the earlier recipe, even under another type; Minecraft's
        // replaceRecipes throws on a duplicate id.
        Recipe<?> old = byName.put(recipe.m_6423_(), recipe);
        if (old != null) recipes.get(old.m_6671_()).remove(old.m_6423_());
        recipes.computeIfAbsent(recipe.m_6671_(), t -> new LinkedHashMap<>()).put(recipe.m_6423_(), recipe);
    }

    // getAllRecipesFor
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return new ArrayList<>((Collection<T>) (Collection<?>) recipes.getOrDefault(type, Map.of()).values());
    }
}
