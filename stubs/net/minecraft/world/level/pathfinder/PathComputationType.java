package net.minecraft.world.level.pathfinder;

// Stand-in for Minecraft's PathComputationType: how a mob means to pass a block (walking, swimming, flying).
public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
