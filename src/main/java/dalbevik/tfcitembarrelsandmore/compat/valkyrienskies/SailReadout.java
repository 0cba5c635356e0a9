package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;
import dalbevik.tfcitembarrelsandmore.common.items.WindGaugeItem;

/**
 * Plain-data builder for the knot-meter panel's sail block. The reading is computed on demand from the
 * ship's sail attachment and returned as primitives and Components.
 */
public final class SailReadout {
    /**
     * These constants must match SailPhysics, or the panel will disagree with the forces actually
     * applied.
     */
    private static final double WATER_DENSITY = 1025.0;
    private static final double GRAVITY = 9.81;
    private static final double KNOTS_PER_MPS = 1.9438444924406;

    /** Below this the wind is indistinguishable from calm (SailPhysics' own floor). */
    private static final double CALM_MPS = 0.05;

    /** Sail-area/displacement ratios below which the rig is under-canvased and at or above which it is
     *  over-canvased. */
    private static final double TRIM_UNDER = 10.0;
    private static final double TRIM_OVER = 24.0;

    /** Below this flown fraction of the sail area the rig counts as stowed. */
    private static final double STOWED_BELOW = 0.20;

    /** Telemetry older than this is treated as missing. */
    private static final long TELEMETRY_FRESH_NANOS = 2_000_000_000L;

    private SailReadout() {}

    /** Returns null when sails are not registered or the ship carries no sails. */
    @Nullable
    public static Reading read(LoadedServerShip ship) {
        if (!VSRegistration.isSailsRegistered()) {
            return null;
        }
        SailListenerSet set = ship.getAttachment(SailListenerSet.class);
        if (set == null) {
            return null;
        }

        double stowedFraction = TIBAMConfig.COMMON.sailStowedAreaFraction.get();
        double totalArea = 0.0;
        double setArea = 0.0;
        int sails = 0;
        for (List<SailSurface> surfaces : set.allMasts()) {
            for (SailSurface s : surfaces) {
                double stow = Math.max(0.0, Math.min(1.0, s.stowProgress()));
                totalArea += s.area();
                // Same flown-area formula as SailPhysics, so the flown/total figures match its
                // setFraction.
                setArea += s.area() * (stowedFraction + (1.0 - stowedFraction) * (1.0 - stow));
                sails++;
            }
        }
        if (sails == 0) {
            // No sails on this ship: nothing to show.
            return null;
        }

        double massKg = ship.getInertiaData().getMass();
        // The floor keeps the area-to-displacement ratio finite when mass is zero.
        double volume = Math.max(massKg / WATER_DENSITY, 1e-6);
        double lengthMeters = SailPhysics.effectiveLength(set, volume);
        // Equals SailPhysics' debug hull speed, with the Froude value held in the config.
        double hullSpeed = TIBAMConfig.COMMON.sailHullSpeedFroude.get() * Math.sqrt(GRAVITY * lengthMeters);
        double areaToDisp = totalArea / Math.pow(volume, 2.0 / 3.0);

        Vector3dc vel = ship.getVelocity();
        double vx = vel.x();
        double vz = vel.z();
        double speed = Math.hypot(vx, vz);
        double windX = set.windX();
        double windZ = set.windZ();
        double trueWind = Math.hypot(windX, windZ);
        double apparentX = windX - vx;
        double apparentZ = windZ - vz;
        double apparent = Math.hypot(apparentX, apparentZ);

        // True-wind angle off the bow: 0 = dead into the wind, 90 = abeam, 180 = dead before it. Uses the
        // same forward direction SailPhysics pushes along.
        double offBow = Double.NaN;
        // Calm wind or no helm leaves offBow as NaN, which the Reading treats as having no
        // heading.
        if (set.hasHelm() && trueWind > CALM_MPS) {
            Vector3d fwd = ship.getShipToWorld().transformDirection(new Vector3d(set.forwardX(), 0.0, set.forwardZ()));
            double fwdLen = Math.hypot(fwd.x, fwd.z);
            if (fwdLen > 1e-6) {
                // The dot product is divided by fwdLen as well, so the transformed forward does
                // not need to be normalised first.
                double cos = -(windX * fwd.x + windZ * fwd.z) / (trueWind * fwdLen);
                offBow = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
            }
        }

        SailTelemetry telemetry = set.telemetry();
        // After two seconds without a fresh sample, for example because the ship is static or
        // sails are disabled, the force line shows no_sample.
        if (telemetry != null && System.nanoTime() - telemetry.stampNanos() > TELEMETRY_FRESH_NANOS) {
            telemetry = null;
        }

        return new Reading(
            sails, totalArea, setArea, massKg / 1000.0, lengthMeters, hullSpeed, areaToDisp,
            speed, trueWind, WindGaugeItem.compassKeyFor(windX, windZ),
            apparent, WindGaugeItem.compassKeyFor(apparentX, apparentZ),
            offBow, telemetry, TIBAMConfig.COMMON.sailsEnabled.get());
    }

    /** One-line summary: ship speed, hull speed, area ratio and verdict. */
    public static MutableComponent summary(Reading r) {
        return Component.m_237110_("message.tfc_item_barrels_and_more.knot_meter.sail_reading",
            fmt(r.speedMps() * KNOTS_PER_MPS, 1),
            fmt(r.hullSpeedMps() * KNOTS_PER_MPS, 1),
            fmt(r.areaRatio(), 1),
            verdict(r));
    }

    /** The detail lines of the sail block. */
    public static List<Component> detail(Reading r) {
        List<Component> lines = new ArrayList<>();
        lines.add(line("vessel", fmt(r.massTons(), 1), fmt(r.lengthMeters(), 0), fmt(r.hullSpeedMps() * KNOTS_PER_MPS, 1)));
        lines.add(line("sails",
            fmt(r.flownArea(), 0), fmt(r.totalArea(), 0), r.sailCount(), fmt(r.areaRatio(), 1), verdict(r)));

        if (r.windMps() < CALM_MPS) {
            lines.add(line("calm"));
        } else {
            lines.add(line("wind",
                fmt(r.windMps(), 1), compass(r.windFromKey()),
                fmt(r.apparentMps(), 1), compass(r.apparentFromKey())));
        }
        if (r.noHeading()) {
            lines.add(line("no_helm"));
        } else {
            lines.add(line("bow", fmt(r.degreesOffBow(), 0)));
        }

        SailTelemetry t = r.telemetry();
        if (!r.sailsEnabled()) {
            lines.add(line("disabled"));
        } else if (t == null) {
            lines.add(line("no_sample"));
        } else if (t.hasHeading()) {
            lines.add(line("forces",
                kilonewtons(t.sailTotalN()), kilonewtons(t.sailForwardN()), kilonewtons(t.sailSideN()),
                kilonewtons(t.hullDragN()), kilonewtons(t.keelN())));
        } else {
            lines.add(line("forces_no_heading", kilonewtons(t.sailTotalN()), kilonewtons(t.hullDragN())));
        }
        return lines;
    }

    private static Component verdict(Reading r) {
        String key;
        // The stowed check comes first, so a mostly stowed rig is never judged under- or
        // over-canvased.
        if (r.flownFraction() < STOWED_BELOW) {
            key = "sail_stowed";
        } else if (r.areaRatio() < TRIM_UNDER) {
            key = "sail_under";
        } else if (r.areaRatio() >= TRIM_OVER) {
            key = "sail_over";
        } else {
            key = "sail_well";
        }
        return Component.m_237115_("message.tfc_item_barrels_and_more.knot_meter." + key);
    }

    private static Component compass(String key) {
        return Component.m_237115_("message.tfc_item_barrels_and_more.wind_gauge.dir." + key);
    }

    private static Component line(String key, Object... args) {
        return Component.m_237110_("message.tfc_item_barrels_and_more.knot_meter.sail_detail." + key, args)
            .m_130940_(ChatFormatting.AQUA);
    }

    private static String fmt(double value, int decimals) {
        // Locale.ROOT keeps a '.' decimal mark whatever the server's default locale is.
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    private static String kilonewtons(double newtons) {
        return fmt(newtons / 1000.0, 1);
    }

    /**
     * @param totalArea full area of every sail, stowed or not
     * @param flownArea area weighted by each sail's set fraction — what actually shoves the ship
     * @param degreesOffBow NaN when there is no usable helm heading or the wind is calm
     */
    public record Reading(int sailCount, double totalArea, double flownArea, double massTons,
                          double lengthMeters, double hullSpeedMps, double areaRatio, double speedMps,
                          double windMps, String windFromKey, double apparentMps, String apparentFromKey,
                          double degreesOffBow, @Nullable SailTelemetry telemetry, boolean sailsEnabled) {
        boolean noHeading() {
            return Double.isNaN(degreesOffBow);
        }

        double flownFraction() {
            // The zero guard matters only for a Reading built elsewhere; read() returns null when
            // there are no sails.
            return totalArea > 0.0 ? flownArea / totalArea : 0.0;
        }
    }
}
