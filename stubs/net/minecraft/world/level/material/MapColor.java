package net.minecraft.world.level.material;

// Stand-in for Minecraft's MapColor: a block's colour on maps (id and RGB as in the game).
public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor f_283808_ = NONE;
    public static final MapColor METAL = new MapColor(6, 10987431);
    public static final MapColor f_283906_ = METAL;
    public static final MapColor WOOD = new MapColor(13, 9402184);
    public static final MapColor f_283825_ = WOOD;
    public static final MapColor COLOR_ORANGE = new MapColor(15, 14188339);
    public static final MapColor f_283750_ = COLOR_ORANGE;
    public static final MapColor GOLD = new MapColor(30, 16445005);
    public static final MapColor f_283757_ = GOLD;

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
