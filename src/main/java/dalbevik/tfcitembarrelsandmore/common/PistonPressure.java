/*
 * Maps an integer psi reading to one of five contiguous tiers covering 0 to 100. Each tier carries
 * a display colour, a translation key and flags for output and rod-pop chance. getTier scans the
 * tiers in declaration order and sends out-of-range readings to the end tiers.
 */
package dalbevik.tfcitembarrelsandmore.common;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Steam engine pressure tiers. */
public enum PistonPressure {

    COLD    ( 0,  9, 0x888888, "cold"),
    LOW     (10, 29, 0x88AAFF, "low"),
    WORKING (30, 59, 0xFFFFFF, "working"),
    HIGH    (60, 84, 0xFFD700, "high"),
    DANGER  (85,100, 0xFF3333, "danger");



    /**
     * Cached once so that getTier does not clone the values array on each call.
     */
    private static final PistonPressure[] VALUES = values();

    private final int min;    // inclusive
    private final int max;    // inclusive
    private final int color;
    private final String translationKey;

    PistonPressure(int min, int max, int color, String translationKey)
    {
        this.min = min;
        this.max = max;
        this.color = color;
        // The stored key is prefixed, so "working" becomes tibam.psi.working.
        this.translationKey = "tibam.psi." + translationKey;
    }

    @Nullable
    public static PistonPressure getTier(int psi)
    {
        for (PistonPressure tier : VALUES) {
            if (psi >= tier.min && psi <= tier.max) return tier;
        }
        // Reached only outside 0 to 100: -5 gives COLD and 120 gives DANGER, so every int maps to
        // a tier.
        return psi < 0 ? COLD : DANGER;
    }

    public int getMin() { return min; }
    public int getMax() { return max; }
    public int getColor() { return color; }

    public MutableComponent getDisplayName()
    {
        return Component.m_237115_(translationKey);
    }

    public boolean hasOutput()
    {
        return this != COLD;
    }

    /**
     * Chance for the piston rod to pop; only nonzero at DANGER.
     */
    public float getRodPopChance()
    {
        return this == DANGER ? 0.005F : 0.0F;
    }
}
