package net.minecraft.client.renderer.block.model;

// Stand-in for Minecraft's BakedQuad: skeleton, members added from the mod's callers.
public class BakedQuad {
}
