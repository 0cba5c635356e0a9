package net.minecraft.core;

// Stand-in for Minecraft's Registry: only a type for registry keys (ResourceKey<Registry<T>>); Forge's IForgeRegistry holds the entries.
public interface Registry<T> extends Iterable<T> {
}
