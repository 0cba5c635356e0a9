package net.minecraft.client.renderer.blockentity;

// Stand-in for Minecraft's BlockEntityRenderers: skeleton, members added from the mod's callers.
public class BlockEntityRenderers {
}
