package net.minecraft.world.inventory;

// Stand-in for Minecraft's ClickType: the kinds of clicks on a menu slot the mod and its screens make.
public enum ClickType {
    /**
     * Only two of Minecraft's seven click types.
     */
    PICKUP,
    QUICK_MOVE
}
