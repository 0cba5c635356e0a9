package net.minecraft.client.renderer;

// Stand-in for Minecraft's GameRenderer: skeleton, members added from the mod's callers.
public class GameRenderer {
}
