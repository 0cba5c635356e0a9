package net.minecraft.client.renderer.texture;

// Stand-in for Minecraft's OverlayTexture: skeleton, members added from the mod's callers.
public class OverlayTexture {
}
