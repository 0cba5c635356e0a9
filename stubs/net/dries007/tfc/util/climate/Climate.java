package net.dries007.tfc.util.climate;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;

// Stand-in for TerraFirmaCraft's Climate: temperature and wind, one value for the world that a position may override; both settable.
public final class Climate {
    private static float defaultTemperature = 15f;
    private static Vec2 defaultWind = new Vec2(0f, 0f);
    private static final Map<BlockPos, Float> TEMPERATURES = new HashMap<>();
    private static final Map<BlockPos, Vec2> WINDS = new HashMap<>();

    public static float getTemperature(Level level, BlockPos pos) {
        return TEMPERATURES.getOrDefault(pos.m_7949_(), defaultTemperature);
    }

    /** Horizontal wind: x is east, y is south; its length is the strength. */
    public static Vec2 getWindVector(Level level, BlockPos pos) {
        return WINDS.getOrDefault(pos.m_7949_(), defaultWind);
    }

    public static void setTemperature(float temperature) {
        defaultTemperature = temperature;
    }

    public static void setTemperature(BlockPos pos, float temperature) {
        TEMPERATURES.put(pos.m_7949_(), temperature);
    }

    public static void setWind(Vec2 wind) {
        defaultWind = wind;
    }

    public static void setWind(BlockPos pos, Vec2 wind) {
        WINDS.put(pos.m_7949_(), wind);
    }

    /** Back to 15 degrees, no wind and no per-position values. */
    public static void reset() {
        defaultTemperature = 15f;
        defaultWind = new Vec2(0f, 0f);
        TEMPERATURES.clear();
        WINDS.clear();
    }
}
