package net.minecraft.client.renderer.blockentity;

// Stand-in for Minecraft's BlockEntityRenderDispatcher: the client's block entity renderer hub; holds nothing yet.
public class BlockEntityRenderDispatcher {
}
