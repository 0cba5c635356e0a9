package net.minecraft.client.renderer.item;

// Stand-in for Minecraft's ItemProperties: skeleton, members added from the mod's callers.
public class ItemProperties {
}
