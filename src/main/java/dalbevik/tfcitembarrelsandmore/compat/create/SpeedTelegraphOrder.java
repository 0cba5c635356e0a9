package dalbevik.tfcitembarrelsandmore.compat.create;

import net.minecraft.util.StringRepresentable;

/**
 * The discrete orders a ship bridge can issue to the engine room,
 * expressed as a fraction of a maximum Create shaft RPM.
 *
 * Ahead and astern orders share the same magnitudes; the sign of the
 * resulting RPM is set here.
 */
public enum SpeedTelegraphOrder implements StringRepresentable {
    /**
     * Declaration order is part of the saved data: NBT stores ordinals, and the renderer and lever
     * steps rely on this astern-to-ahead order. Reordering or inserting constants changes saved
     * orders and angles.
     */
    FULL_ASTERN("full_astern", 1.000f, false),
    TWO_THIRDS_ASTERN("two_thirds_astern", 0.667f, false),
    HALF_ASTERN("half_astern", 0.500f, false),
    ONE_THIRD_ASTERN("one_third_astern", 0.333f, false),
    SLOW_ASTERN("slow_astern", 0.167f, false),
    STOP("stop", 0.000f, true),
    SLOW_AHEAD("slow_ahead", 0.167f, true),
    ONE_THIRD_AHEAD("one_third_ahead", 0.333f, true),
    HALF_AHEAD("half_ahead", 0.500f, true),
    TWO_THIRDS_AHEAD("two_thirds_ahead", 0.667f, true),
    FULL_AHEAD("full_ahead", 1.000f, true);

    private final String serialName;

    /**
     * Fraction of the max Create RPM.
     * 1.0 = full rated throughput, 0.0 = stopped.
     */
    private final float rpmFraction;

    /**
     * Whether this order applies forward (ahead) thrust.
     * Astern orders invert the sign of the resulting RPM.
     */
    private final boolean forward;

    SpeedTelegraphOrder(String serialName, float rpmFraction, boolean forward) {
        this.serialName = serialName;
        this.rpmFraction = rpmFraction;
        this.forward = forward;
    }

    // ------------------------------------------------------------------
    // Accessors
    // ------------------------------------------------------------------

    public float getRpmFraction() {
        return rpmFraction;
    }

    public boolean isForward() {
        return forward;
    }

    /**
     * Converts this order to a target Create shaft RPM, given the
     * max RPM setting.
     *
     * STOP always returns 0. Astern orders return negative values.
     */
    public float toCreateRpm(float maxRpm) {
        // STOP is checked explicitly because it carries forward=true; its 0 fraction would also
        // give 0 without the check.
        if (this == STOP) return 0f;
        float magnitude = maxRpm * rpmFraction;
        // Example: HALF_ASTERN with maxRpm 256 gives -128.
        return forward ? magnitude : -magnitude;
    }

    // ------------------------------------------------------------------
    // Navigation helpers (used by lever interaction)
    // ------------------------------------------------------------------

    /** Move one step toward FULL_AHEAD. Clamps at FULL_AHEAD. */
    public SpeedTelegraphOrder stepAhead() {
        // Clamping means a step at either end returns the same constant, which callers use to
        // detect no change.
        int next = Math.min(this.ordinal() + 1, values().length - 1);
        return values()[next];
    }

    /** Move one step toward FULL_ASTERN. Clamps at FULL_ASTERN. */
    public SpeedTelegraphOrder stepAstern() {
        int prev = Math.max(this.ordinal() - 1, 0);
        return values()[prev];
    }

    // ------------------------------------------------------------------
    // Serialization support (required by StringRepresentable)
    // ------------------------------------------------------------------

    @Override
    public String m_7912_() {
        return serialName;
    }

    /**
     * Reconstruct from ordinal — used for NBT serialization.
     * Bounds-checked; out-of-range values fall back to STOP.
     */
    public static SpeedTelegraphOrder fromOrdinal(int ordinal) {
        // Corrupt or missing ordinals load as STOP instead of throwing.
        if (ordinal < 0 || ordinal >= values().length) return STOP;
        return values()[ordinal];
    }
}
