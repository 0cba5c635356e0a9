package net.minecraft.client.gui;

// Stand-in for Minecraft's GuiGraphics: skeleton, members added from the mod's callers.
public class GuiGraphics {
}
