package net.minecraft.core;

// Stand-in for Minecraft's RegistryAccess: an opaque handle passed to recipe result methods; no lookups are needed.
public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
