package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.util.List;

import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.bodies.properties.BodyKinematics;
import org.valkyrienskies.core.api.ships.PhysShip;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

/** Per-tick sail force maths. */
final class SailPhysics {
    // Water density used to turn ship mass into displaced volume.
    private static final double WATER_DENSITY = 1025.0;
    private static final double GRAVITY = 9.81;
    /** Metres/second to knots, for the debug log. */
    private static final double MS_TO_KNOTS = 1.9438461717893492;
    /** Waterline-length fallback: multiplied by the cube root of the displaced volume. */
    private static final double FALLBACK_LENGTH_FACTOR = 5.0;
    /** Below this the wind is indistinguishable from calm; keeps direction normalisation safe. */
    private static final double MIN_APPARENT_WIND = 0.05;
    /** Below this horizontal component the sail lies too flat to push the ship sideways or forwards. */
    private static final double MIN_HORIZONTAL_NORMAL = 0.05;
    /** Cap on the wave-making ratio so the drag curve stays bounded past hull speed. */
    private static final double MAX_WAVE_RATIO = 3.0;

    private SailPhysics() {}

    /**
     * Waterline length used by the hull model: the measured length when it is at least 3 m, otherwise a
     * geometric fallback from the ship's volume.
     */
    static double effectiveLength(SailListenerSet set, double volume) {
        double measured = set.lengthMeters();
        // Lengths under 3 m fall back to 5 times the cube root of the displaced volume, e.g. 8 m³
        // of displacement gives 5 × 2 = 10 m.
        return measured >= 3.0 ? measured : FALLBACK_LENGTH_FACTOR * Math.cbrt(volume);
    }

    /** Applies the sail, hull-drag and keel forces for this tick. */
    static void apply(PhysShip ship, SailListenerSet set) {
        TIBAMConfig.Common cfg = TIBAMConfig.COMMON;
        // Static ships and disabled sails get no sail, drag or keel force, and no telemetry is
        // published for that tick.
        if (!cfg.sailsEnabled.get() || ship.isStatic()) {
            return;
        }

        double mass = ship.getMass();
        // A zero or negative mass would give a zero or negative displaced volume, so the hull
        // terms below would make no sense.
        if (mass <= 0.0) {
            return;
        }

        BodyKinematics kin = ship.getKinematics();
        Matrix4dc shipToWorld = kin.getToWorld();
        Vector3dc velocity = kin.getVelocity();

        double vx = velocity.x();
        double vz = velocity.z();
        double shipSpeed = Math.hypot(vx, vz);

        // Apparent wind: the true wind minus the ship's own horizontal velocity.
        double apparentX = set.windX() - vx;
        double apparentZ = set.windZ() - vz;
        double apparent = Math.hypot(apparentX, apparentZ);
        // With a dead-calm apparent wind the direction is left as zero, and the per-sail loop
        // skips every surface anyway through MIN_APPARENT_WIND.
        double dirX = apparent > 1e-9 ? apparentX / apparent : 0.0;
        double dirZ = apparent > 1e-9 ? apparentZ / apparent : 0.0;

        double stowedFraction = cfg.sailStowedAreaFraction.get();
        // Force per square metre of flown sail: configured coefficient times the propulsion scale times
        // the apparent wind speed squared.
        double pressure = cfg.sailForcePerAreaPerSpeedSq.get()
            * cfg.sailPropulsionScale.get() * apparent * apparent;
        double mulSquare = cfg.sailSquareMultiplier.get();
        double mulBoom = cfg.sailBoomMultiplier.get();
        double mulStay = cfg.sailStayMultiplier.get();
        double camberBoost = cfg.sailCamberBoost.get();
        double stallRad = Math.toRadians(cfg.sailStallAngleDegrees.get());
        double parasitic = cfg.sailParasiticDrag.get();
        double squareDragFactor = cfg.sailSquareDragFactor.get();
        double spread = cfg.sailForceApplicationBlend.get();

        // Speed cap: forward sail thrust tapers to zero across the last band below the maximum ship speed.
        double maxSpeed = cfg.maxShipSpeedMps.get();
        double taperBand = maxSpeed * cfg.speedTaperFraction.get();
        double taperScale;
        // Worked example: max 10 m/s with a 0.2 taper fraction gives a 2 m/s band, so at 9 m/s
        // thrust keeps 50% of its forward part and at 8 m/s or below it keeps all of it.
        if (shipSpeed >= maxSpeed) {
            taperScale = 0.0;
        } else if (taperBand <= 0.0 || shipSpeed <= maxSpeed - taperBand) {
            taperScale = 1.0;
        } else {
            taperScale = (maxSpeed - shipSpeed) / taperBand;
        }

        double shipDirX = shipSpeed > 1e-6 ? vx / shipSpeed : 0.0;
        double shipDirZ = shipSpeed > 1e-6 ? vz / shipSpeed : 0.0;

        // Centre of mass, only needed when sail forces are applied at blended world points (spread > 0).
        Vector3d comWorld = spread > 0.0 ? new Vector3d(kin.getPosition()) : null;

        // Pass 1: sum the force of every sail and tally the full and flown sail area.
        double totalArea = 0.0;
        double setArea = 0.0;
        double fxSum = 0.0;
        double fzSum = 0.0;
        int surfaceCount = 0;
        double[] coeffOut = new double[2];
        for (List<SailSurface> mastSurfaces : set.allMasts()) {
            for (SailSurface s : mastSurfaces) {
                // Stow progress is clamped to 0..1, so a stowed sail still flies stowedFraction of
                // its area; with 0.1, a half-stowed sail flies 0.55 of its area.
                double stow = Math.max(0.0, Math.min(1.0, s.stowProgress()));
                double area = s.area() * (stowedFraction + (1.0 - stowedFraction) * (1.0 - stow));
                // Area is tallied before the calm and zero-area skips, so setFraction and the
                // readout always see every sail.
                totalArea += s.area();
                setArea += area;
                surfaceCount++;

                if (apparent < MIN_APPARENT_WIND || area <= 0.0) {
                    continue;
                }

                // Horizontal part of the (possibly canted) sail normal: the only part that can drive.
                Vector3d nWorld = shipToWorld.transformDirection(new Vector3d(s.nx(), s.ny(), s.nz()));
                double nHorizontal = Math.hypot(nWorld.x, nWorld.z);
                if (nHorizontal < MIN_HORIZONTAL_NORMAL) {
                    continue; // sail lies nearly flat: no horizontal push
                }
                double nx = nWorld.x / nHorizontal;
                double nz = nWorld.z / nHorizontal;

                // Flip the normal to face downwind so the angle of attack is the same from either side.
                double cosW = nx * dirX + nz * dirZ;
                if (cosW < 0.0) {
                    nx = -nx;
                    nz = -nz;
                    cosW = -cosW;
                }
                // cosW is the cosine between the normal and the wind, so asin gives the angle
                // between the sail plane and the wind: 0 when the wind runs edge-on, 90° when it
                // hits square on. The min() guards against rounding just above 1.
                double alpha = Math.asin(Math.min(1.0, cosW));

                // coeffOut is reused for every sail; index 0 is read as lift and index 1 as drag.
                SailAero.coefficients(s.kind(), alpha, camberBoost, stallRad, parasitic, squareDragFactor, coeffOut);
                double lift = coeffOut[0];
                double drag = coeffOut[1];

                // Lift direction: the normal with its along-flow component removed, i.e. perpendicular
                // to the apparent wind.
                double liftX = nx - cosW * dirX;
                double liftZ = nz - cosW * dirZ;
                double liftLen = Math.hypot(liftX, liftZ);
                // When the wind hits the sail square on, the lift direction is undefined and is
                // zeroed, so only drag pushes.
                if (liftLen > 1e-6) {
                    liftX /= liftLen;
                    liftZ /= liftLen;
                } else {
                    liftX = 0.0;
                    liftZ = 0.0;
                }

                double typeMul = switch (s.kind()) {
                    case SQUARE -> mulSquare;
                    case BOOM -> mulBoom;
                    case STAY -> mulStay;
                };

                // Multiplying by nHorizontal weakens canted sails in proportion to how far they
                // tilt from vertical.
                double base = pressure * area * nHorizontal * typeMul;
                double fx = base * (lift * liftX + drag * dirX);
                double fz = base * (lift * liftZ + drag * dirZ);

                // Near top speed, remove part of the force component along the direction of travel.
                if (taperScale < 1.0 && shipSpeed > 1e-6) {
                    double along = fx * shipDirX + fz * shipDirZ;
                    // Only forward-pushing components are cut, so a sail still brakes fully near
                    // top speed. Sideways force is never tapered.
                    if (along > 0.0) {
                        fx -= along * (1.0 - taperScale) * shipDirX;
                        fz -= along * (1.0 - taperScale) * shipDirZ;
                    }
                }

                fxSum += fx;
                fzSum += fz;

                if (spread > 0.0) {
                    // Apply at a point between the centre of mass and the sail's centre.
                    Vector3d applyWorld = shipToWorld.transformPosition(new Vector3d(s.cx(), s.cy(), s.cz()));
                    // spread 0 would apply the force at the centre of mass and 1 at the sail's
                    // centre; values in between produce a blended turning moment.
                    Vector3d point = new Vector3d(comWorld).lerp(applyWorld, spread);
                    ship.applyWorldForce(new Vector3d(fx, 0.0, fz), point);
                }
            }
        }

        // An all-zero-area ship skips drag and keel too, which also keeps setFraction from
        // dividing by zero.
        if (totalArea <= 0.0) {
            return; // no sails at all: nothing to drive or drag
        }

        // Pass 2: hull terms, scaled by the flown share of the sail area.
        double setFraction = setArea / totalArea;
        double volume = mass / WATER_DENSITY;
        double lengthMeters = effectiveLength(set, volume);

        // Hull speed: the drag's wave term takes off around here. Drag = ½ρ·Cd·(wetted area)·R(F)·v².
        double wettedArea = cfg.sailHullWettedAreaFactor.get() * Math.pow(volume, 2.0 / 3.0);
        // Froude number v/√(gL); for example, 5 m/s on a 10 m hull gives about 0.50.
        double froude = shipSpeed / Math.sqrt(GRAVITY * lengthMeters);
        double waveRatio = Math.min(MAX_WAVE_RATIO, froude / cfg.sailHullSpeedFroude.get());
        // Steep wave-making term; the ratio cap keeps it bounded.
        double waveCurve = 1.0 + Math.pow(waveRatio, 8.0);
        double dragMagnitude = 0.5 * WATER_DENSITY * wettedArea * cfg.sailHullDragCoefficient.get()
            * waveCurve * shipSpeed * shipSpeed * setFraction;
        double dragX = -dragMagnitude * shipDirX;
        double dragZ = -dragMagnitude * shipDirZ;

        // Keel: resists sideways velocity, proportional to mass, keel strength, flown fraction and sideways speed.
        double keelX = 0.0;
        double keelZ = 0.0;
        double fwdX = 0.0;
        double fwdZ = 0.0;
        boolean hasForward = false;
        if (set.hasHelm()) {
            // Helm forward in world space; the sideways axis is (-forwardZ, forwardX).
            Vector3d fwdWorld = shipToWorld.transformDirection(new Vector3d(set.forwardX(), 0.0, set.forwardZ()));
            double fwdLen = Math.hypot(fwdWorld.x, fwdWorld.z);
            if (fwdLen > 1e-6) {
                fwdX = fwdWorld.x / fwdLen;
                fwdZ = fwdWorld.z / fwdLen;
                hasForward = true;
                double keelDirX = -fwdZ;
                double keelDirZ = fwdX;
                double lateralSpeed = vx * keelDirX + vz * keelDirZ;
                double keelMagnitude = mass * cfg.sailKeelStrength.get() * setFraction * lateralSpeed;
                keelX = -keelMagnitude * keelDirX;
                keelZ = -keelMagnitude * keelDirZ;
            }
        }

        // When spread > 0 the sail forces were already applied per sail, so adding them here would
        // count them twice.
        double appliedX = spread > 0.0 ? 0.0 : fxSum; // blend>0 routed sail forces through point-applies
        double appliedZ = spread > 0.0 ? 0.0 : fzSum;
        double totalFx = appliedX + dragX + keelX;
        double totalFz = appliedZ + dragZ + keelZ;
        // No force call is made when every term is exactly zero.
        if (totalFx != 0.0 || totalFz != 0.0) {
            ship.applyInvariantForce(new Vector3d(totalFx, 0.0, totalFz));
        }

        // --- Breakdown (published for the knot meter panel; zero heading components when no forward) ---
        double fwdForce = hasForward ? fxSum * fwdX + fzSum * fwdZ : 0.0;
        double sideForce = hasForward ? fxSum * (-fwdZ) + fzSum * fwdX : 0.0;
        set.publishTelemetry(new SailTelemetry(System.nanoTime(), hasForward, fwdForce, sideForce,
            Math.hypot(fxSum, fzSum), dragMagnitude, Math.hypot(keelX, keelZ)));

        if (cfg.sailDebugLogging.get()) {
            logOncePerSecond(set, mass, volume, lengthMeters, surfaceCount, setArea, totalArea, shipSpeed,
                apparent, fxSum, fzSum, dragMagnitude, keelX, keelZ, hasForward, fwdX, fwdZ);
        }
    }

    /** At most one debug line per second with the live numbers behind the sail behaviour. */
    private static void logOncePerSecond(SailListenerSet set, double mass, double volume, double lengthMeters,
                                         int sails, double setArea, double totalArea, double shipSpeed, double apparent,
                                         double fxSum, double fzSum, double dragMagnitude, double keelX, double keelZ,
                                         boolean hasForward, double fwdX, double fwdZ) {
        long now = System.nanoTime();
        // The throttle timestamp lives on the set, so each ship logs at most once per second on
        // its own.
        if (now - set.lastDebugLogNanos() < 1_000_000_000L) {
            return;
        }
        set.markDebugLogged(now);

        double trueWind = Math.hypot(set.windX(), set.windZ());
        double areaToDisp = totalArea / Math.pow(volume, 2.0 / 3.0);
        // √(Fr² g L) equals Fr·√(gL), the same hull speed SailReadout shows.
        double hullSpeed = Math.sqrt(TIBAMConfig.COMMON.sailHullSpeedFroude.get()
            * TIBAMConfig.COMMON.sailHullSpeedFroude.get() * GRAVITY * lengthMeters);

        String line;
        if (hasForward) {
            // Sail force along and across the ship's heading.
            double forward = fxSum * fwdX + fzSum * fwdZ;
            double side = fxSum * (-fwdZ) + fzSum * fwdX;
            // True-wind angle off the bow (0 = wind from dead ahead, 90 = abeam, 180 = from straight astern).
            double trueWindAng = trueWind > 1e-6
                ? Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, -(set.windX() * fwdX + set.windZ() * fwdZ) / trueWind))))
                : 0.0;
            line = String.format("true wind %.0f deg off the bow, sail force %.1f kN forward / %.1f kN sideways",
                trueWindAng, forward / 1000.0, side / 1000.0);
        } else {
            line = String.format("no helm found, sail force %.1f kN", Math.hypot(fxSum, fzSum) / 1000.0);
        }

        tfcitembarrelsandmore.LOGGER.info(
            "[TFC Maritime Travelers] Sails: {} t, {} sails, {}/{} m2 flown (sail area/displacement {}), length {} m, "
                + "hull speed {} kn | wind {} m/s, apparent {} m/s, ship {} kn | {} | hull drag {} kN, keel {} kN",
            f(mass / 1000.0, 0), sails, f(setArea, 0), f(totalArea, 0), f(areaToDisp, 1),
            f(lengthMeters, 0), f(hullSpeed * MS_TO_KNOTS, 1), f(trueWind, 1), f(apparent, 1), f(shipSpeed * MS_TO_KNOTS, 1),
            line, f(dragMagnitude / 1000.0, 1), f(Math.hypot(keelX, keelZ) / 1000.0, 1));
    }

    private static String f(double value, int decimals) {
        // This formats with the default locale, unlike SailReadout, so the decimal mark may vary.
        return String.format("%." + decimals + "f", value);
    }
}
