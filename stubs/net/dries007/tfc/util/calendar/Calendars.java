package net.dries007.tfc.util.calendar;

import net.minecraft.world.level.Level;

// Stand-in for TerraFirmaCraft's Calendars: the server and client calendars. The stand-in level calls
// onLevelTick once per tick of its level; the game runs server-side, so get() is the server calendar.
public final class Calendars {
    public static final Calendar SERVER = new Calendar();
    public static final Calendar CLIENT = new Calendar();

    public static Calendar get() {
        return SERVER;
    }

    public static Calendar get(Level level) {
        return level.f_46443_ ? CLIENT : SERVER;
    }

    public static void onLevelTick(Level level) {
        get(level).tick();
    }
}
