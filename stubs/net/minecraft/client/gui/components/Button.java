package net.minecraft.client.gui.components;

// Stand-in for Minecraft's Button: skeleton, members added from the mod's callers.
public class Button extends AbstractWidget {
}
