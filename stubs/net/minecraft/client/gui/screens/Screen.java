package net.minecraft.client.gui.screens;

// Stand-in for Minecraft's Screen: skeleton, members added from the mod's callers.
public class Screen {
}
