package net.minecraft.world.item;

// Stand-in for Minecraft's UseAnim: the animation shown while an item is held in use.
public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    SPEAR,
    CROSSBOW,
    SPYGLASS,
    TOOT_HORN,
    BRUSH
}
