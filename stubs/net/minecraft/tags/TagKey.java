package net.minecraft.tags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's TagKey: an interned (registry key, tag id) value; which entries a tag holds is kept by TagStore.
public final class TagKey<T> {
    /**
     * Holds every key for the life of the JVM; Minecraft interns tag keys through a weak interner,
     * so a key that nothing uses can be collected there.
     */
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.location() + " / " + location, k -> new TagKey<>(registry, location));
    }
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return create(registry, location); }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }
    public ResourceLocation location() { return location; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TagKey<?> t && registry.equals(t.registry) && location.equals(t.location);
    }

    @Override
    public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }

    @Override
    public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
