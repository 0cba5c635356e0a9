package net.minecraft.client.renderer.block.model;

// Stand-in for Minecraft's ItemTransforms: how a model is placed per display context; the stand-in keeps none.
public class ItemTransforms {
    // NO_TRANSFORMS
    public static final ItemTransforms f_111786_ = new ItemTransforms();
}
