package dev.lambdaurora.lambdynlights.api.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in for LambDynLights's ItemLightSources: the item light sources; those registered from code outlive a reload.
public final class ItemLightSources {
    private static final List<ItemLightSource> STATIC_SOURCES = new ArrayList<>();
    private static final Map<Item, ItemLightSource> SOURCES = new LinkedHashMap<>();

    public static void registerItemLightSource(ItemLightSource source) {
        STATIC_SOURCES.add(source);
    }

    // Reloads the sources: the stand-in has no light source files, so the ones registered from code are all there is.
    public static void load(ResourceManager resourceManager) {
        SOURCES.clear();
        for (ItemLightSource source : STATIC_SOURCES) SOURCES.put(source.item, source);
    }

    // The light a held stack gives, as the dynamic lights ask each frame.
    public static int getLuminance(ItemStack stack, boolean submergedInWater) {
        ItemLightSource source = SOURCES.get(stack.m_41720_());
        if (source == null || (source.waterSensitive && submergedInWater)) return 0;
        return source.getLuminance(stack);
    }
}
