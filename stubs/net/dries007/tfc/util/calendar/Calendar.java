package net.dries007.tfc.util.calendar;

// Stand-in for TerraFirmaCraft's Calendar: the TFC clock in ticks, advanced once per game tick.
public class Calendar {
    private long ticks;

    public long getTicks() {
        return ticks;
    }

    public void tick() {
        ticks++;
    }
}
