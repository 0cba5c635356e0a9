package net.minecraft.world.level.block;

// Stand-in for Minecraft's SupportType: how much of a face must be solid to hold something up.
public enum SupportType {
    FULL,
    CENTER,
    RIGID
}
