package net.minecraft.client.resources.model;

// Stand-in for Minecraft's BakedModel: a baked block or item model; the stand-in carries no quads.
public interface BakedModel {
}
