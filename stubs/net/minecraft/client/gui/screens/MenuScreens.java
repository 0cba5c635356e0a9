package net.minecraft.client.gui.screens;

// Stand-in for Minecraft's MenuScreens: skeleton, members added from the mod's callers.
public class MenuScreens {
}
