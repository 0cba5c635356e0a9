package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

/**
 * The last sail-force breakdown published by SailPhysics. All forces are horizontal, in NEWTONS; the
 * forward and side components are zero when {@code hasHeading} is false.
 */
public record SailTelemetry(long stampNanos, boolean hasHeading, double sailForwardN, double sailSideN,
                            double sailTotalN, double hullDragN, double keelN) {}
