package net.dries007.tfc.util.climate;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;

// Stand-in for TerraFirmaCraft's Climate: the wind, one value for the world that a position may override; settable.
public final class Climate {
    private static Vec2 defaultWind = new Vec2(0f, 0f);
    private static final Map<BlockPos, Vec2> WINDS = new HashMap<>();

    /** Horizontal wind: x is east, y is south; its length is the strength. */
    public static Vec2 getWindVector(Level level, BlockPos pos) {
        return WINDS.getOrDefault(pos.m_7949_(), defaultWind);
    }

    public static void setWind(Vec2 wind) {
        defaultWind = wind;
    }

    public static void setWind(BlockPos pos, Vec2 wind) {
        WINDS.put(pos.m_7949_(), wind);
    }

    /** Back to no wind and no per-position values. */
    public static void reset() {
        defaultWind = new Vec2(0f, 0f);
        WINDS.clear();
    }
}
