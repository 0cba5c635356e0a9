package net.minecraft.util;

// Stand-in for Minecraft's Mth: the game's small maths helpers (floor, clamp, lerp, wrapDegrees...).
public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int m_14107_(double v) { return floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int ceil(float v) { return (int) Math.ceil(v); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double m_14136_(double y, double x) { return atan2(y, x); }

    public static float abs(float v) { return Math.abs(v); }
    public static int abs(int v) { return Math.abs(v); }

    // Wraps an angle into [-180, 180).
    public static float wrapDegrees(float deg) {
        float r = deg % 360.0F;
        if (r >= 180.0F) r -= 360.0F;
        if (r < -180.0F) r += 360.0F;
        return r;
    }
    public static double wrapDegrees(double deg) {
        double r = deg % 360.0;
        if (r >= 180.0) r -= 360.0;
        if (r < -180.0) r += 360.0;
        return r;
    }
}
