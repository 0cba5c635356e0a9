package net.minecraft.world.level.material;

// Stand-in for Minecraft's MapColor: the map colours the mod names; the stand-in draws no maps.
public class MapColor {
    // METAL
    public static final MapColor f_283906_ = new MapColor();
    // WOOD
    public static final MapColor f_283825_ = new MapColor();
    // COLOR_ORANGE
    public static final MapColor f_283750_ = new MapColor();
    // GOLD
    public static final MapColor f_283757_ = new MapColor();
}
