package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

// Stand-in for Minecraft's ItemProperties: the model properties registered for each item, read back by id.
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
    }

    // null when the item has no property of that id
    public static ClampedItemPropertyFunction getProperty(Item item, ResourceLocation id) {
        // The game checks generic ids (damaged, cooldown) first.
        return PROPERTIES.getOrDefault(item, Map.of()).get(id);
    }
}
