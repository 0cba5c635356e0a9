package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

// Stand-in for Minecraft's EntityRenderers: the renderer provider of each entity type.
public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * This getter is an addition; the game's class does not hand out its provider map.
     */
    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() {
        return PROVIDERS;
    }
}
