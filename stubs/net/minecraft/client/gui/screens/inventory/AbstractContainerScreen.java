package net.minecraft.client.gui.screens.inventory;

// Stand-in for Minecraft's AbstractContainerScreen: skeleton, members added from the mod's callers.
public abstract class AbstractContainerScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.client.gui.screens.Screen {
}
