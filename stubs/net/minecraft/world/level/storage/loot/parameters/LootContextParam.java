package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's LootContextParam: a named, typed key of the loot parameters.
public class LootContextParam<T> {
    private final ResourceLocation name;

    public LootContextParam(ResourceLocation name) { this.name = name; }

    @Override
    public String toString() { return "<parameter " + name + ">"; }
}
