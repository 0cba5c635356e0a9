package net.minecraft.client.renderer.block.model;

// Stand-in for Minecraft's ItemOverrides: the model overrides of an item by its properties; the stand-in keeps none.
public class ItemOverrides {
    // EMPTY
    public static final ItemOverrides f_111734_ = new ItemOverrides();
}
