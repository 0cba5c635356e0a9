package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

// Stand-in helper (no Minecraft counterpart): holds tag contents by registry and tag id, filled from data/<ns>/tags/<folder>/<path>.json or directly.
public final class TagStore {
    // registry id -> tag id -> entry ids / included tag ids
    private static final Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> ENTRIES = new HashMap<>();
    private static final Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> INCLUDES = new HashMap<>();

    public static synchronized void add(ResourceKey<? extends Registry<?>> registry, ResourceLocation tag, ResourceLocation entry) {
        set(ENTRIES, registry.location(), tag).add(entry);
    }

    public static void add(TagKey<?> tag, ResourceLocation entry) { add(tag.registry(), tag.location(), entry); }

    // Makes every entry of `included` a member of `tag` too (a "#ns:path" value in tag JSON).
    public static synchronized void include(ResourceKey<? extends Registry<?>> registry, ResourceLocation tag, ResourceLocation included) {
        set(INCLUDES, registry.location(), tag).add(included);
    }

    public static synchronized boolean contains(TagKey<?> tag, ResourceLocation entry) {
        return entry != null && resolve(tag.registry().location(), tag.location(), new HashSet<>()).contains(entry);
    }

    // All entry ids of the tag, with included tags expanded.
    public static synchronized Set<ResourceLocation> getEntries(TagKey<?> tag) {
        return resolve(tag.registry().location(), tag.location(), new HashSet<>());
    }

    // Reads one tag file: {"replace": bool, "values": ["ns:id", "#ns:tag", {"id": "...", "required": false}]}.
    public static synchronized void load(ResourceKey<? extends Registry<?>> registry, ResourceLocation tag, JsonObject json) {
        if (GsonHelper.getAsBoolean(json, "replace", false)) {
            set(ENTRIES, registry.location(), tag).clear();
            set(INCLUDES, registry.location(), tag).clear();
        }
        for (JsonElement e : GsonHelper.getAsJsonArray(json, "values")) {
            String value = e.isJsonObject() ? GsonHelper.getAsString(e.getAsJsonObject(), "id") : GsonHelper.convertToString(e, "value");
            if (value.startsWith("#")) {
                include(registry, tag, new ResourceLocation(value.substring(1)));
            } else {
                add(registry, tag, new ResourceLocation(value));
            }
        }
    }

    // The folder under data/<ns>/tags/ that holds a registry's tags ("items", "blocks", "fluids", ...).
    public static String folder(ResourceKey<? extends Registry<?>> registry) {
        if (registry == Registries.ITEM) return "items";
        if (registry == Registries.BLOCK) return "blocks";
        if (registry == Registries.FLUID) return "fluids";
        if (registry == Registries.ENTITY_TYPE) return "entity_types";
        return registry.location().getPath();
    }

    private static Set<ResourceLocation> set(Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> map, ResourceLocation registry, ResourceLocation tag) {
        return map.computeIfAbsent(registry, k -> new HashMap<>()).computeIfAbsent(tag, k -> new LinkedHashSet<>());
    }

    private static Set<ResourceLocation> resolve(ResourceLocation registry, ResourceLocation tag, Set<ResourceLocation> visited) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!visited.add(tag)) return out;
        out.addAll(ENTRIES.getOrDefault(registry, Map.of()).getOrDefault(tag, Set.of()));
        for (ResourceLocation inc : INCLUDES.getOrDefault(registry, Map.of()).getOrDefault(tag, Set.of())) {
            out.addAll(resolve(registry, inc, visited));
        }
        return out;
    }
}
