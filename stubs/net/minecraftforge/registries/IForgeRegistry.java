package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Forge's IForgeRegistry: id <-> value table of one registry (blocks, items, ...).
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    ResourceKey<Registry<V>> getRegistryKey();

    void register(ResourceLocation key, V value);

    /** For vanilla/TFC constants registering themselves in their static initialisers. */
    default void registerBuiltin(ResourceLocation key, V value) {
        register(key, value);
    }

    boolean containsKey(ResourceLocation key);

    /** The value for the id, or the registry's default value (air, empty fluid) or null when there is none. */
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Collection<V> getValues();
}
