package net.minecraft.world.level.block;

// Stand-in for Minecraft's RenderShape: how a block is drawn (not at all, by a block entity renderer, or as a model).
public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
