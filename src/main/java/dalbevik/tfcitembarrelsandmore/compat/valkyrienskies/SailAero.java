package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;

/**
 * {@code (CL(alpha), CD(alpha))} model for a sail, evaluated once per individual
 * {@link SailSurface} so each panel can weight its contribution independently.
 *
 * <p>Below the stall angle lift follows a quarter sine up to the peak {@code CL} and drag adds
 * the induced term for the aspect ratio. Past the stall angle a post-stall fit blends into
 * flat-plate {@code CD} at {@code 90 deg}.
 *
 * <p>Square yards use a fixed peak {@code CL} of {@link #SQUARE_PEAK_CL}, a stall point fixed
 * by {@link #SQUARE_STALL_RAD}, and an effective {@code CD0} scaled by
 * {@code squareDragFactor}. Fore-and-aft sails use {@code (camberBoost, stallRad,
 * parasiticDrag)} directly. A luff factor fades the lift out near {@code alpha = 0 deg}.
 */
final class SailAero {

    /** Flat-plate drag coefficient of a panel broadside to the flow. */
    static final double FLAT_PLATE_CD = 1.28;

    /** Maximum lift coefficient reached by every square yard at its stall angle. */
    private static final double SQUARE_PEAK_CL = 0.90;

    /**
     * Static helpers only; never instantiated.
     */
    private SailAero() {
    }

    /**
     * Writes {@code (CL, CD)} for {@code kind} at {@code alpha} into {@code out[0..1]}.
     *
     * <p>Square vs fore-and-aft selects different parameters:
     * <ul>
     *   <li>Square yards ignore {@code camberBoost} and {@code stallRad}; their {@code CD0}
     *       comes from {@code parasiticDrag * squareDragFactor}, their stall angle is a fixed
     *       {@link #SQUARE_STALL_RAD}, and their aspect ratio is 1.</li>
     *   <li>Fore-and-aft sails use {@code camberBoost} as peak lift, {@code stallRad} and
     *       {@code parasiticDrag} with a higher aspect ratio and a tighter luff window.</li>
     * </ul>
     */
    static void coefficients(SailSurface.Kind kind, double alpha, double camberBoost,
                             double stallRad, double parasiticDrag, double squareDragFactor,
                             double[] out) {
        double peakCl;
        double effectiveStallRad;
        double aspectRatio;
        double effectiveCd0;
        double luffStart;
        double luffEnd;
        if (kind == SailSurface.Kind.SQUARE) {
            peakCl = SQUARE_PEAK_CL;
            effectiveStallRad = SQUARE_STALL_RAD;
            aspectRatio = SQUARE_ASPECT_RATIO;
            effectiveCd0 = parasiticDrag * squareDragFactor;
            luffStart = SQUARE_LUFF_START_RAD;
            luffEnd = SQUARE_LUFF_FULL_RAD;
        } else {
            peakCl = camberBoost;
            effectiveStallRad = stallRad;
            aspectRatio = FORE_AFT_ASPECT_RATIO;
            effectiveCd0 = parasiticDrag;
            luffStart = FORE_AFT_LUFF_START_RAD;
            luffEnd = FORE_AFT_LUFF_FULL_RAD;
        }

        // Attached-flow regime: CL follows a quarter sine up to its peak at the stall angle and
        // drag rises quadratically in lift (induced drag at finite aspect ratio).
        double cl;
        double cd;
        // alpha is used as given; the formulas assume a non-negative angle up to 90 degrees.
        if (alpha <= effectiveStallRad) {
            double normalized = alpha / effectiveStallRad;
            // At alpha equal to the stall angle the sine term is 1, so CL reaches exactly peakCl.
            cl = peakCl * Math.sin(Math.PI / 2.0 * normalized);
            // With aspect ratio 1 and CL 0.9 the induced term is 0.81 / pi, roughly 0.26.
            cd = effectiveCd0 + (cl * cl) / (Math.PI * aspectRatio);
        } else {
            // Post-stall fit: blends from the stall point to the flat-plate value at 90 deg.
            double sinStall = Math.sin(effectiveStallRad);
            double cosStall = Math.cos(effectiveStallRad);
            double stallCd = effectiveCd0 + (peakCl * peakCl) / (Math.PI * aspectRatio);
            double a1 = FLAT_PLATE_CD / 2.0;
            // a2 and b2 are chosen so CL and CD at the stall angle equal the attached-flow values
            // at stall, keeping both curves continuous there.
            double a2 = (peakCl - FLAT_PLATE_CD * sinStall * cosStall) * sinStall
                    / (cosStall * cosStall);
            double b1 = FLAT_PLATE_CD;
            double b2 = (stallCd - FLAT_PLATE_CD * sinStall * sinStall) / cosStall;
            double sinA = Math.sin(alpha);
            double cosA = Math.cos(alpha);
            // At 90 degrees cos is zero, leaving CL equal to a1 * sin(pi), so lift vanishes
            // broadside; sinA near zero would blow up, but this branch only runs past the stall
            // angle.
            cl = a1 * Math.sin(2.0 * alpha) + a2 * cosA * cosA / sinA;
            // At 90 degrees this gives CD equal to FLAT_PLATE_CD.
            cd = b1 * sinA * sinA + b2 * cosA;
        }

        // For square yards the lift fades in between 12 and 35 degrees; below luffStart CL is zero
        // while drag is still returned in full.
        double luffFactor = smoothstep((alpha - luffStart) / (luffEnd - luffStart));
        out[0] = cl * luffFactor;
        out[1] = cd;
    }

    private static double smoothstep(double t) {
        if (t <= 0.0) {
            return 0.0;
        }
        if (t >= 1.0) {
            return 1.0;
        }
        // Cubic easing 3t^2 - 2t^3 has zero slope at both ends; t = 0.5 gives 0.5.
        return t * t * (3.0 - 2.0 * t);
    }

    private static final double SQUARE_STALL_RAD = Math.toRadians(45.0);
    private static final double SQUARE_ASPECT_RATIO = 1.0;
    private static final double SQUARE_LUFF_START_RAD = Math.toRadians(12.0);
    private static final double SQUARE_LUFF_FULL_RAD = Math.toRadians(35.0);

    private static final double FORE_AFT_ASPECT_RATIO = 1.6;
    private static final double FORE_AFT_LUFF_START_RAD = Math.toRadians(2.0);
    private static final double FORE_AFT_LUFF_FULL_RAD = Math.toRadians(8.0);
}
