package net.minecraft.client.gui.components;

// Stand-in for Minecraft's Tooltip: skeleton, members added from the mod's callers.
public class Tooltip {
}
