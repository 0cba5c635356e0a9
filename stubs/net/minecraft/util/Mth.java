package net.minecraft.util;

// Stand-in for Minecraft's Mth: the game's small maths helpers (floor, atan2).
public class Mth {
    // floor
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    // atan2
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
}
