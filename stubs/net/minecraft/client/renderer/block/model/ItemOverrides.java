package net.minecraft.client.renderer.block.model;

// Stand-in for Minecraft's ItemOverrides: skeleton, members added from the mod's callers.
public class ItemOverrides {
}
