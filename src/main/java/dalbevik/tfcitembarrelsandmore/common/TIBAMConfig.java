package dalbevik.tfcitembarrelsandmore.common;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * All mod configuration values live here as a nested class called Common.
 * The game saves and loads the config file for us — we just declare what
 * options exist and what their valid ranges are.
 *
 * To add a new config value:
 *   1. Add a field below (follow the existing pattern).
 *   2. Add it inside the Common constructor where all the others are registered.
 *   3. Read it anywhere with:  TIBAMConfig.COMMON.myFieldName.get()
 */
public class TIBAMConfig {

    // The ForgeConfigSpec is the object Forge reads to build the config file.
    // It's built once below and never changed — only individual values change.
    public static final ForgeConfigSpec COMMON_SPEC;

    // This is the actual Common object, created once and shared everywhere.
    // Any code that needs a config value calls  TIBAMConfig.COMMON.someField.get()
    public static final Common COMMON;

    // Server config (server rules) & spec
    public static TIBAMConfig.Common      SERVER      = null;
    /**
     * Null only in the moment before the static block runs; after class initialisation it always
     * holds COMMON_SPEC unless something reassigns it.
     */
    public static ForgeConfigSpec         SERVER_SPEC = null;

    // Runs once when the class is first used. Creates the Common object,
    // then builds the spec from it. Order matters — Common must exist first.
    static {
        // A single builder produces both the field objects and the spec; every define call must
        // happen before build(), which is why the Common constructor runs first.
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        COMMON      = new Common(builder);
        COMMON_SPEC = builder.build();
        // defaults
        SERVER      = COMMON;
        // Both fields are public and not final, so they can be reassigned after class load;
        // readers of SERVER must not cache it before that happens.
        SERVER_SPEC = COMMON_SPEC;
    }

    // ─── Config values ────────────────────────────────────────────────────────
    // Each field is an IntValue, DoubleValue or BooleanValue — an object that
    // holds one config option and can be read with  .get()  at any time.
    // The constructor below registers each field with the builder so Forge
    // knows to look for it in the config file.
    // ──────────────────────────────────────────────────────────────────────────

    public static class Common {



        /** How many ticks between each salt/honey top-up when preserving meat. 20 ticks = 1 second. */
        public final ForgeConfigSpec.IntValue saltConsumptionInterval;
        public final ForgeConfigSpec.IntValue honeyConsumptionInterval;

        // ── Boiler ────────────────────────────────────────────────────────────

        public final ForgeConfigSpec.DoubleValue boilerDestructionTemp;
        public final ForgeConfigSpec.DoubleValue copperRodPopTemp;
        public final ForgeConfigSpec.BooleanValue boilerExplosionOnOverheat;
        public final ForgeConfigSpec.DoubleValue boilerExplosionRadius;
        public final ForgeConfigSpec.BooleanValue boilerExplosionBlockDamage;
        public final ForgeConfigSpec.DoubleValue boilerHeatLossPerTick;
        public final ForgeConfigSpec.DoubleValue boilerHeatGainFactor;
        public final ForgeConfigSpec.DoubleValue boilerBackPressureExponent;
        // Multiplies exhaust smoke particle count — also applies to the boiler
        // tank's campfire plume and the Fume Hood's Smoke-output plume; see the
        // definition comment below for the full list of affected call sites.
        public final ForgeConfigSpec.IntValue boilerSmokeMultiplier;

        // ── Single piston engine ──────────────────────────────────────────────
        public final ForgeConfigSpec.IntValue engineWaterCapacity;

        // Steam Equilibrium Curve (shared by boiler tank and single piston engine)
        public final ForgeConfigSpec.DoubleValue steamEquilibriumExponent;
        public final ForgeConfigSpec.DoubleValue steamEquilibriumCeiling;

        // Boiler Tank
        public final ForgeConfigSpec.IntValue    tankWaterCapacity;
        public final ForgeConfigSpec.DoubleValue tankTempApproachRate;
        public final ForgeConfigSpec.DoubleValue tankSteamApproachRate;
        /** PSI above PistonPressure.HIGH.getMin() at which the boiler tank ruptures. */
        public final ForgeConfigSpec.DoubleValue tankRupturePsiBuffer;
        public final ForgeConfigSpec.DoubleValue tankSteamDrainAtWorking;
        public final ForgeConfigSpec.DoubleValue tankSteamDrainAtMax;
        /** Explosion radius for the boiler tank's over-pressure rupture. */
        public final ForgeConfigSpec.DoubleValue tankExplosionRadius;
        public final ForgeConfigSpec.BooleanValue tankExplosionBlockDamage;

        // Single Piston Engine
        public final ForgeConfigSpec.IntValue    engineWaterPerSteam;
        public final ForgeConfigSpec.IntValue    engineWaterTickRate;
        public final ForgeConfigSpec.IntValue    engineMaxSteam;
        public final ForgeConfigSpec.DoubleValue engineMinSteamTemp;
        public final ForgeConfigSpec.DoubleValue engineTempApproachRate;
        public final ForgeConfigSpec.DoubleValue engineSteamApproachRate;
        public final ForgeConfigSpec.DoubleValue engineSteamDrainAtWorking;
        public final ForgeConfigSpec.DoubleValue engineSteamDrainAtMax;
        public final ForgeConfigSpec.DoubleValue engineMaxSpeedMultiplier;

        // ── Bleeder (shared by boiler tank + single piston engine) ────────────
        /** Lowest PSI-equivalent ejected per bleeder vent event. */
        public final ForgeConfigSpec.DoubleValue bleederVentDropMinPsi;
        /** Highest PSI-equivalent ejected per bleeder vent event. */
        public final ForgeConfigSpec.DoubleValue bleederVentDropMaxPsi;

        // ── Sink toll system ──────────────────────────────────────────────────
        /** Toll rate (mB/s) for LIGHT sinks — our grinder/press/air compressor, TFC quern and crankshaft. */
        public final ForgeConfigSpec.IntValue tollRateLight;
        /** Toll rate (mB/s) for MEDIUM sinks — hammer (mechanical), copper propeller. */
        public final ForgeConfigSpec.IntValue tollRateMedium;
        /** Toll rate (mB/s) for HEAVY sinks — paddle wheel, power hammer (pneumatic), brass propeller. */
        public final ForgeConfigSpec.IntValue tollRateHeavy;

        /**
         * The engine's output axle speed when steam is at WORKING pressure (45 PSI).
         * Measured in RPM — this is the unit gearhead builders think in.
         * Higher = faster gears. Lower = slower, heavier machines.
         * TFC reference: windmill ~60 RPM, water wheel ~120 RPM.
         */
        public final ForgeConfigSpec.DoubleValue engineBaseSpeedRPM;

        /**
         * Master volume for the triple-expansion engine's looping steam sound.
         * Applied every tick — no restart needed.
         * 1.0 is the default full volume. Set to 0.0 to silence, or above 1.0 to boost.
         */
        public final ForgeConfigSpec.DoubleValue engineSoundVolume;

        // ── Speed telegraph output ────────────────────────────────────────────
        public final ForgeConfigSpec.DoubleValue telegraphOutputStressCapacity;

        // ── Expeller press ────────────────────────────────────────────────────
        /** Shaft speed (RPM) at which the press returns minimum fluid yield. */
        public final ForgeConfigSpec.DoubleValue pressMaxSpeedRPM;

        // ── Air compressor ────────────────────────────────────────────────────
        public final ForgeConfigSpec.IntValue    compressorMaxAir;
        public final ForgeConfigSpec.IntValue    compressorAirPerPulse;
        public final ForgeConfigSpec.IntValue    compressorPulseRate;
        public final ForgeConfigSpec.DoubleValue compressorMinRpm;
        public final ForgeConfigSpec.DoubleValue compressorRpmCeiling;
        public final ForgeConfigSpec.DoubleValue compressorExplosionRadius;
        public final ForgeConfigSpec.BooleanValue compressorExplosionBlockDamage;
        /** Blocks of pneumatic-hose range granted by each Air Hose item installed in the compressor. */
        public final ForgeConfigSpec.IntValue    compressorHoseRangePerItem;
        /** Hard cap on total hose range, regardless of how many hoses are installed. */
        public final ForgeConfigSpec.IntValue    compressorHoseMaxRange;

        // ── Dive suit ─────────────────────────────────────────────────────────
        public final ForgeConfigSpec.IntValue diveSuitAirPerSecond;

        // ── VS Propulsion ─────────────────────────────────────────────────────
        /** Newtons of thrust per kg of propeller rated tonnage (tuning knob). */
        public final ForgeConfigSpec.DoubleValue propulsionForcePerTon;

        // ── Brass 4-blade propeller (heavy, cavitation band) ──────────────────
        public final ForgeConfigSpec.DoubleValue brassRatedTonnage;
        public final ForgeConfigSpec.DoubleValue brassPeakRpm;
        public final ForgeConfigSpec.DoubleValue brassMaxRpm;

        // ── Copper 2-blade propeller (light, no cavitation band) ──────────────
        public final ForgeConfigSpec.DoubleValue copperRatedTonnage;
        public final ForgeConfigSpec.DoubleValue copperMaxRpm;

        // ── Propulsion speed cap ──────────────────────────────────────────────
        /**
         * Hard speed ceiling for any ship piloted by our VS propeller
         * propulsion controller, in metres per second. Propellers stop
         * applying thrust in their current direction of motion once the
         * ship reaches this speed.
         */
        public final ForgeConfigSpec.DoubleValue maxShipSpeedMps;

        // ── Water paddle wheel (heavy, same thrust curve shape as copper) ─────
        public final ForgeConfigSpec.DoubleValue paddleRatedTonnage;
        public final ForgeConfigSpec.DoubleValue paddleMaxRpm;

        /**
         * Fraction of {@link #maxShipSpeedMps}, measured back from the cap,
         * over which thrust tapers linearly to zero instead of cutting off
         * abruptly. E.g. 0.2 = start easing off at 80% of max speed, reaching
         * zero exactly at max speed. Set to 0 for a hard cutoff.
         */
        public final ForgeConfigSpec.DoubleValue speedTaperFraction;

        /**
         * How many seconds it takes propeller thrust to decay from full
         * strength to zero after the shaft stops turning (engine cut),
         * independent of however long the shaft's own mechanical RPM takes
         * to ramp down. Pairs with VS Sailing/Eureka's fluid drag for the
         * rest of the deceleration feel.
         */
        public final ForgeConfigSpec.DoubleValue propulsionSpindownSeconds;

        /**
         * Seconds for paddle thrust to ramp from zero to full strength
         * under continuous full throttle with no propellers also active
         * on the same ship — models the sluggish acceleration of a
         * paddle steamer hull vs. a screw-driven one. Spindown still
         * uses {@link #propulsionSpindownSeconds} regardless of this.
         */
        public final ForgeConfigSpec.DoubleValue paddleSpinupSeconds;

        /**
         * Seconds for paddle thrust to ramp from zero to full strength when
         * at least one propeller is also active on the same ship. Propeller
         * wash over the hull reduces paddle-wheel drag, so mixed (paddle +
         * propeller) ships get up to speed faster than a paddle-only ship.
         * Half the default of {@link #paddleSpinupSeconds}.
         */
        public final ForgeConfigSpec.DoubleValue paddleSpinupWithPropellersSeconds;

        // ── Icebreaker compat (valkib) ────────────────────────────────────────
        /** Master switch for the whole valkib icebreaker compat layer. */
        public final ForgeConfigSpec.BooleanValue icebreakerEnabled;
        /** How often (in ticks) each candidate ship is rescanned for icebreaker blocks. */
        public final ForgeConfigSpec.IntValue    icebreakerScanIntervalTicks;
        /** Radius (blocks) around each player used to find candidate ships to scan. */
        public final ForgeConfigSpec.DoubleValue icebreakerPlayerSearchRadius;
        /**
         * Radius (blocks) around a matched icebreaker block, in world space,
         * within which valkib:breakables blocks (ice, etc. — any block with that
         * tag) are destroyed. 1 reproduces valkib's own 3x3x3 IceBreakerBlock area.
         */
        public final ForgeConfigSpec.IntValue    icebreakerBreakRadius;

        // ── TFC-to-VS wind bridge ─────────────────────────────────────────────
        /**
         * Master switch for the TFC-to-VS wind bridge. Only has an effect when
         * Valkyrien Skies is installed, but has no dependency on vs_sails being
         * present (this is the system that replaces vs_sails' own procedural
         * wind, which does nothing on its own in TFC worlds).
         */
        public final ForgeConfigSpec.BooleanValue windBridgeEnabled;
        /**
         * How often (in ticks) each loaded ship's wind is resampled from TFC
         * and applied to its DragController.
         */
        public final ForgeConfigSpec.IntValue    windBridgeIntervalTicks;
        /**
         * Radius (blocks) around each online player used to find candidate
         * ships to push wind to. Ships entirely outside this radius of every
         * player are skipped that cycle.
         */
        public final ForgeConfigSpec.DoubleValue windBridgePlayerSearchRadius;
        /**
         * Multiplier converting TFC's wind intensity (0.0-1.0, from
         * {@code Climate.getWindVector}) into the wind speed value
         * passed to {@code DragController.setWindSpeed}. VS's aerodynamics
         * math isn't TFC-aware, so this is a balance number; tune it in-game
         * against your ship's actual mass/drag/sail area.
         */
        public final ForgeConfigSpec.DoubleValue windBridgeSpeedScale;

        // ── Mast / rigging / sails ────────────────────────────────────────────
        /**
         * Hard cap on total mast height in blocks, server-enforced. The width
         * stops growing after 5 widenings regardless of this value; this only
         * limits how many more 3-block tiers can be added on top.
         */
        public final ForgeConfigSpec.IntValue mastMaxHeight;

        // ── Sail propulsion ───────────────────────────────────────────────────
        /**
         * Master switch for sail propulsion. Sails already render and stow;
         * this only controls whether they also push.
         */
        public final ForgeConfigSpec.BooleanValue sailsEnabled;
        /**
         * Fraction of a sail's area that still catches wind when it is fully
         * stowed (furled or doused). 0 = a stowed sail is a free ride; 1 = no
         * reefing benefit at all.
         */
        public final ForgeConfigSpec.DoubleValue sailStowedAreaFraction;
        /**
         * Global multiplier on all sail force. 1.0 is physical: one block of
         * cloth is one square metre catching real air. Only raise it to make
         * every ship sail faster than reality — per-shape differences in how
         * fast rigs go belong in the shape multipliers instead.
         */
        public final ForgeConfigSpec.DoubleValue sailPropulsionScale;
        /**
         * Base sail force coefficient: N per m² of sail per (m/s) of
         * apparent wind, squared, before any shape factor or multiplier.
         * 0.6125 is half the density of real air (0.5 * 1.225 kg/m³).
         */
        public final ForgeConfigSpec.DoubleValue sailForcePerAreaPerSpeedSq;
        /**
         * Force multiplier for square sails (sails hung between two yards).
         */
        public final ForgeConfigSpec.DoubleValue sailSquareMultiplier;
        /**
         * Force multiplier for boom sails (fore-and-aft sail on a boom).
         */
        public final ForgeConfigSpec.DoubleValue sailBoomMultiplier;
        /**
         * Force multiplier for stay-sails/jibs (fore-and-aft sail between
         * two masts).
         */
        public final ForgeConfigSpec.DoubleValue sailStayMultiplier;
        /**
         * Peak lift coefficient of a fore-and-aft sail. A cambered sail
         * holds its shape, makes more lift than a flat plate at the same
         * trim, and stalls later; this is the main reason fore-and-aft
         * rigs can sail closer to the wind than square ones.
         */
        public final ForgeConfigSpec.DoubleValue sailCamberBoost;
        /**
         * Angle (degrees) between the apparent wind and a fore-and-aft
         * sail's plane at which it makes its peak lift. Past it the sail
         * stalls and lift falls away to a bluff flat plate; at zero it is
         * edge-on and luffing.
         */
        public final ForgeConfigSpec.DoubleValue sailStallAngleDegrees;
        /**
         * Drag coefficient of a sail making no lift — the rig's windage
         * (cloth edge, spars, rigging). This is what stops a ship pointing
         * straight into the wind; it scales with flown area.
         */
        public final ForgeConfigSpec.DoubleValue sailParasiticDrag;
        /**
         * Multiplier on {@link #sailParasiticDrag} for a square rig. A square
         * rig has far more spars and rigging in the wind, and its sails
         * collapse when braced sharp.
         */
        public final ForgeConfigSpec.DoubleValue sailSquareDragFactor;
        /**
         * How strongly the hull resists sideways slip, in units of 1/s.
         * Force is ship mass times this times the ship's sideways speed,
         * applied at the centre of mass. This is the keel surrogate: it is
         * the whole reason a ship can sail upwind instead of crabbing.
         */
        public final ForgeConfigSpec.DoubleValue sailKeelStrength;
        /**
         * Set true if the ship's forward direction is 180 degrees off the
         * helm's facing — i.e. the helm faces the stern.
         */
        public final ForgeConfigSpec.BooleanValue sailHelmFacingFlip;
        /**
         * Hull resistance while a ship is sailing: drag coefficient on
         * wetted area at low speed (skin friction plus form). Real sailing
         * hulls are 0.002-0.004. Fades out as sails are stowed, so it never
         * touches a ship under engine power.
         */
        public final ForgeConfigSpec.DoubleValue sailHullDragCoefficient;
        /**
         * Wetted hull area, as a multiple of (displaced volume in m^3)^(2/3).
         * A slender hull is about 6.
         */
        public final ForgeConfigSpec.DoubleValue sailHullWettedAreaFactor;
        /**
         * Froude number at which wave-making doubles the hull's resistance.
         * Past it resistance climbs very steeply, which is what ends a
         * displacement hull's run at roughly 1.25 m/s per root-metre of
         * waterline: the classic hull-speed rule of thumb.
         */
        public final ForgeConfigSpec.DoubleValue sailHullSpeedFroude;
        /**
         * Where sail force is applied: the blend from the ship's centre of
         * mass (0, all drive, no heel and no turning) to each sail's real
         * position (1, real heeling and the weather-helm twist toward the wind).
         * Raise it gradually once the ship sails straight.
         */
        public final ForgeConfigSpec.DoubleValue sailForceApplicationBlend;
        /**
         * How often (in ticks) each mast snapshots its sails' size, shape
         * and stow progress for the physics thread. Lower values track a
         * stowing sail more closely at a higher cost per mast.
         */
        public final ForgeConfigSpec.IntValue sailSnapshotIntervalTicks;
        /**
         * Logs one line per second per ship under sail: mass, sail area,
         * the sail-area/displacement ratio, wind, speed, the forces from the
         * sails, the hull and the keel, and the hull speed. Use it to tune
         * the sail numbers.
         */
        public final ForgeConfigSpec.BooleanValue sailDebugLogging;

        // Runs once when this specific Common object is created.
        public Common(final ForgeConfigSpec.Builder builder) {

            // ── Preservation ──────────────────────────────────────────────────
            // push() starts a new section in the config file — like a folder.
            builder.comment("Settings for item barrel preservation (salting, honey).").push("preservation");
            // Lower bound 1 keeps the interval non-zero, so code dividing by or counting down this
            // value never meets zero.
            saltConsumptionInterval = builder
                    .comment(
                            "How many ticks between each salt top-up when preserving meat.",
                            "20 ticks = 1 second. 24000 ticks = 1 in-game day (default).",
                            "Lower this to make salt run out faster.")
                    .defineInRange("saltConsumptionInterval", 24000, 1, Integer.MAX_VALUE);

            // Same 1..Integer.MAX_VALUE range as the salt interval, so a zero interval is rejected
            // here as well.
            honeyConsumptionInterval = builder
                    .comment(
                            "How many ticks between each Firmalife honey top-up when preserving meat.",
                            "20 ticks = 1 second. 24000 ticks = 1 in-game day (default).",
                            "Lower this to make honey run out faster.")
                    .defineInRange("honeyConsumptionInterval", 24000, 1, Integer.MAX_VALUE);

            // Every push must be matched by a pop before the next push; a missing pop nests all
            // later keys under this section and changes their paths in the file.
            builder.pop(); // end the "preservation" section

            // ── Boiler ────────────────────────────────────────────────────────
            builder.comment("Settings for the cast-iron steam boiler.").push("boiler");

            // Range 100–2000 C; the value is compared against copperRodPopTemp by its users, and
            // nothing here forces the rod temperature to stay below this one.
            boilerDestructionTemp = builder
                    .comment(
                            "The temperature (in Celsius) at which the boiler explodes or breaks.",
                            "Cast iron melts around 1535 C. Default is 1500 C — hot enough to",
                            "run the engine hard, but you still need to watch the gauge.",
                            "Raise this for a more forgiving experience. Lower it for danger.")
                    .defineInRange("boilerDestructionTemp", 1500.0, 100.0, 2000.0);

            // Its comment text says the default is 900 C, but the registered default value is
            // 1000.0, and the upper bound 1534 keeps it below the 1535 C melting figure given for
            // the boiler.
            copperRodPopTemp = builder
                    .comment(
                            "The temperature (in Celsius) at which the copper connecting rod",
                            "melts and snaps, breaking the boiler-to-engine link.",
                            "This is your first warning before the boiler destroys itself.",
                            "Copper melts around 1085 C. Default is 900 C.",
                            "Set lower to make the rod pop sooner; higher to give more headroom.")
                    .defineInRange("copperRodPopTemp", 1000.0, 50.0, 1534.0);

            boilerExplosionOnOverheat = builder
                    .comment(
                            "What happens when the boiler overheats past boilerDestructionTemp?",
                            "  true  = small explosion (no block damage) with salvage drops.",
                            "  false = the boiler quietly disappears with a sound cue.",
                            "Default: true")
                    .define("boilerExplosionOnOverheat", true);

            boilerExplosionRadius = builder
                    .comment(
                            "Explosion radius/strength for the boiler's overheat explosion.",
                            "Only used when boilerExplosionOnOverheat is true.",
                            "Default: 1.5")
                    .defineInRange("boilerExplosionRadius", 1.5, 0.0, 10.0);

            boilerExplosionBlockDamage = builder
                    .comment(
                            "Whether the boiler's overheat explosion damages surrounding blocks.",
                            "  true  = normal block-breaking explosion.",
                            "  false = non-griefing explosion, no block damage (default).",
                            "Only used when boilerExplosionOnOverheat is true.",
                            "Default: false")
                    .define("boilerExplosionBlockDamage", false);

            // Tank explosion settings sit inside the "boiler" section, not under the engine's
            // "Boiler Tank" heading, so their file path is boiler.tankExplosionRadius.
            tankExplosionRadius = builder
                    .comment(
                            "Explosion radius/strength for the boiler tank's over-pressure",
                            "explosion (triggered at PistonPressure.DANGER psi). The tank",
                            "always explodes on over-pressure; there is no quiet-removal option.",
                            "Default: 3.0")
                    .defineInRange("tankExplosionRadius", 3.0, 0.0, 10.0);

            // Also lives in the "boiler" section despite being a tank setting.
            tankExplosionBlockDamage = builder
                    .comment(
                            "Whether the boiler tank's over-pressure explosion damages",
                            "surrounding blocks. A high-pressure tank rupture is more dangerous",
                            "than a simple boiler overheat, so this defaults to true.",
                            "Default: true")
                    .define("tankExplosionBlockDamage", true);

            // Registered under the file key "heatLossPerTick", not the field name, so a config
            // file has to use that key.
            boilerHeatLossPerTick = builder
                    .comment(
                            "How many degrees Celsius the boiler loses per tick when no fuel is burning.",
                            "20 ticks = 1 second, so 0.2 per tick = 4 degrees per second.",
                            "At that rate a boiler at 1000 C takes about 4 minutes to cool fully.",
                            "Raise this number to make the boiler cool down faster.",
                            "Default: 0.2")
                    .defineInRange("heatLossPerTick", 0.2, 0.0, 10.0);

            // Lower bound 0.0001 rather than 0 keeps the heat-up always moving toward its target;
            // the file key is "heatGainFactor".
            boilerHeatGainFactor = builder
                    .comment(
                            "How quickly the boiler climbs toward its fuel's target temperature",
                            "each tick while burning. Uses a smooth curve so it never jumps instantly.",
                            "0.002 is a slow, realistic ramp (takes a few minutes to reach full heat).",
                            "0.01 warms up roughly 5x faster. 0.05 is nearly instant.",
                            "Default: 0.002")
                    .defineInRange("heatGainFactor", 0.002, 0.0001, 1.0);

            // File key is "backPressureExponent". The 0.5 lower bound keeps the formula 1 -
            // (psi/100)^exponent defined and at most 1 for psi from 0 to 100.
            boilerBackPressureExponent = builder
                    .comment(
                            "Controls the shape of the back-pressure curve on steam production.",
                            "Formula: backPressureFactor = 1 - (psi/100)^exponent",
                            "1.0 = linear drop-off across the full pressure range.",
                            "2.0 = gentle convex curve (default). Production holds well through",
                            "      WORKING tier and falls sharply only in HIGH and DANGER.",
                            "3.0 = aggressive. WORKING is very stable; DANGER collapses fast.",
                            "Raise to make working pressure feel more 'locked in' and DANGER",
                            "more punishing. Lower toward 1.0 for a linear, predictable feel.",
                            "Default: 2.0")
                    .defineInRange("backPressureExponent", 2.0, 0.5, 5.0);

            // Minimum 1 means a smoke multiplier can never zero out the plume; the file key is
            // "smokeMultiplier".
            boilerSmokeMultiplier = builder
                    .comment(
                            "Multiplies exhaust smoke particle count per tick.",
                            "Applies to the boiler's own chimney smoke when no tank is on top,",
                            "the boiler tank's campfire-style plume when one is on top, AND the",
                            "Fume Hood output's plume when smoke is vented there instead —",
                            "one knob for exhaust density everywhere it can appear.",
                            "1 = vanilla-campfire-like density. Default: 8")
                    .defineInRange("smokeMultiplier", 8, 1, 50);

            builder.pop(); // end the "boiler" section

            // ── Engine ────────────────────────────────────────────────────────
            builder.comment("Settings for the single piston steam engine.").push("engine");

            // ── Water tank ────────────────────────────────────────────────────
            builder.comment("--- Water tank ---");

            // Key "waterCapacity" in the "engine" section; range 100–64000 mB.
            engineWaterCapacity = builder
                    .comment(
                            "How much water the engine's internal tank holds, in millibuckets (mB).",
                            "1000 mB = 1 bucket. Default 4000 mB = 4 buckets.",
                            "NOTE: only takes effect when a new engine is placed.",
                            "Existing engines keep their old tank size until broken and replaced.")
                    .defineInRange("waterCapacity", 4000, 100, 64000);

            // ── Steam-Pressure Equilibrium Curve (shared) ─────────────────────
            builder.comment("--- Steam Equilibrium Curve (shared by boiler tank + single piston engine) ---");

            // In its formula, a temperature at or below minSteamTemp clamps to 0 PSI; the ceiling
            // term subtracts 100, not minSteamTemp.
            steamEquilibriumExponent = builder
                    .comment(
                            "Exponent on the equilibrium PSI curve:",
                            "equilibriumPsi = 100 * clamp((boilerTemp - minSteamTemp) / (equilibriumCeiling - 100), 0, 1) ^ this",
                            "Exponent > 1 gives an accelerating curve, matching real saturation-pressure physics.",
                            "Default: 1.56")
                    .defineInRange("steamEquilibriumExponent", 1.56, 0.1, 10.0);

            // Lower bound 101 keeps (equilibriumCeiling - 100) in the curve's denominator at least
            // 1, so it can never be zero or negative.
            steamEquilibriumCeiling = builder
                    .comment(
                            "Boiler temperature (C) at which the equilibrium PSI curve reaches its ceiling.",
                            "Default: 1500.0")
                    .defineInRange("steamEquilibriumCeiling", 1500.0, 101.0, 5000.0);

            // ── Boiler Tank ───────────────────────────────────────────────────
            builder.comment("--- Boiler Tank ---");

            tankWaterCapacity = builder
                    .comment(
                            "Water capacity of the boiler tank in mB.",
                            "Feeds up to 3 triple-expansion engines so needs more headroom",
                            "than the single piston engine tank.",
                            "Default: 12000 mB (12 buckets).")
                    .defineInRange("tankWaterCapacity", 12000, 1000, 256000);

            // Rate 1.0 snaps to the boiler temperature in one heartbeat; 0.20 closes 20% of the
            // gap each second, so a 500 C gap shrinks to 400 C after one second.
            tankTempApproachRate = builder
                    .comment(
                            "How fast the tank's effectiveBoilerTemp eases toward the real boiler",
                            "temperature, once per second: effectiveBoilerTemp += (boilerTemp - this) * rate.",
                            "Separate from tankSteamApproachRate on purpose — the iron heats up faster",
                            "than steam can catch up to it.",
                            "Default: 0.20")
                    .defineInRange("tankTempApproachRate", 0.20, 0.001, 1.0);

            // Bounded 0.001–1.0 so each heartbeat moves part of the way toward equilibrium and
            // never overshoots it.
            tankSteamApproachRate = builder
                    .comment(
                            "How fast actual steam quantity eases toward the equilibrium-implied quantity,",
                            "computed from effectiveBoilerTemp. Recomputed once per second (heartbeat) but",
                            "spread evenly across the following 20 ticks, not added in one lump.",
                            "0.02 keeps a full coal burn's peak production ~43 mB/s, under the bleeder's",
                            "default 60 mB/s vent rate. Steady-state PSI is unaffected by this value.",
                            "Default: 0.02")
                    .defineInRange("tankSteamApproachRate", 0.02, 0.001, 1.0);

            // Rupture threshold is HIGH's minimum plus this offset; at 0 the tank ruptures as soon
            // as HIGH begins.
            tankRupturePsiBuffer = builder
                    .comment(
                            "PSI added on top of PistonPressure.HIGH.getMin() for the boiler tank's rupture",
                            "threshold: rupturePsi = HIGH.getMin() + this. Fixed offset, not randomized.",
                            "Default: 6.0")
                    .defineInRange("tankRupturePsiBuffer", 6.0, 0.0, 100.0);

            // Nothing in the spec enforces that this stays below tankSteamDrainAtMax; the two
            // ranges overlap.
            tankSteamDrainAtWorking = builder
                    .comment(
                            "Steam drained per tick PER linked triple-expansion engine at PSI 45 (WORKING pivot).",
                            "Total drain = linkedEngineCount x drain(psi).",
                            "Controls 2-engine equilibrium PSI (the below-45 region of the drain curve).",
                            "Default 0.30 -> 2 engines equilibrate at PSI ~52 (WORKING tier),",
                            "             -> 1 engine  equilibrates at PSI ~70 (HIGH tier).",
                            "Lower this value to raise equilibria; raise it to lower them.",
                            "See tankSteamDrainAtMax for the above-45 tuning knob.")
                    .defineInRange("tankSteamDrainAtWorking", 0.30, 0.01, 1000.0);

            // The "must be greater" rule is stated only in the comment text; the registered range
            // (0.01–10000) does not enforce it.
            tankSteamDrainAtMax = builder
                    .comment(
                            "Steam drained per tick PER engine at maximum PSI (100, DANGER).",
                            "Must be greater than tankSteamDrainAtWorking.",
                            "Drain curve: linear through (0,0), (45,drainAtWorking), (100,this).",
                            "Controls 1-engine equilibrium PSI (the above-45 region of the drain curve).",
                            "Default 0.72 -> 1 engine equilibrates at PSI ~70 (HIGH tier).",
                            "Raise this value to lower the 1-engine equilibrium; lower it to raise PSI.",
                            "See tankSteamDrainAtWorking for the below-45 tuning knob.")
                    .defineInRange("tankSteamDrainAtMax", 0.72, 0.01, 10000.0);

            // ── Single Piston Engine ──────────────────────────────────────────
            engineWaterPerSteam = builder
                    .comment(
                            "How many mB of water are drawn from the tank per steam unit produced.",
                            "Default: 2 mB per steam unit.",
                            "Raise this to make the engine drink water faster.",
                            "Water drain and steam production are independent — changing this does not affect steam output.")
                    .defineInRange("waterPerSteam", 2, 1, 1000);

            // mB per second = drain per event x 20 / waterTickRate; at the default 20 ticks that
            // is one event per second.
            engineWaterTickRate = builder
                    .comment(
                            "How many ticks between each water drain event.",
                            "Water drains on this fixed timer, fully independent of steam production.",
                            "20 ticks = 1 second (default). mB consumed per second = waterDrainPerEvent / (waterTickRate/20).",
                            "Set higher to make water last longer. Set to 1 to drain every tick.",
                            "Default: 20")
                    .defineInRange("waterTickRate", 20, 1, 1200);

            // ── Steam production ──────────────────────────────────────────────
            builder.comment("--- Steam production ---");

            // Used as a divisor for the displayed PSI; the minimum of 100 keeps it non-zero.
            engineMaxSteam = builder
                    .comment(
                            "The maximum number of steam units the engine can store.",
                            "PSI displayed in the GUI = (current steam / this value) x 100.",
                            "Larger values mean slower PSI build-up but more buffer before DANGER.",
                            "Default: 3000")
                    .defineInRange("maxSteam", 3000, 100, 100000);

            // Range 1–2000 C; it can be set above boilerDestructionTemp, in which case no steam is
            // ever produced below the breaking point.
            engineMinSteamTemp = builder
                    .comment(
                            "The boiler must reach this temperature (in Celsius) before the engine",
                            "starts producing steam. Below this, nothing happens even with full water.",
                            "100 C is the boiling point of water — a sensible minimum.",
                            "Default: 100")
                    .defineInRange("minSteamTemp", 100.0, 1.0, 2000.0);

            engineTempApproachRate = builder
                    .comment(
                            "How fast the single piston's effectiveBoilerTemp eases toward the real boiler",
                            "temperature, once per second. Same mechanic as tankTempApproachRate but its",
                            "own knob — the single piston is thin and direct-mounted, so it should read",
                            "boiler heat noticeably faster than the cast-iron tank.",
                            "Default: 0.35")
                    .defineInRange("engineTempApproachRate", 0.35, 0.001, 1.0);

            engineSteamApproachRate = builder
                    .comment(
                            "How fast the single piston's actual steam quantity eases toward the",
                            "equilibrium-implied quantity, once per second, spread across the following",
                            "20 ticks. Same mechanic as tankSteamApproachRate but its own knob, tuned",
                            "faster to match the single piston's twitchier feel — a full coal burn reaches",
                            "the LOW/rupture boundary (~30 PSI) in roughly 6 seconds at this default.",
                            "Default: 0.12")
                    .defineInRange("engineSteamApproachRate", 0.12, 0.001, 1.0);

            // The drain curve passes through (45, this value); equilibrium holds where production
            // equals drain, so this sets the working-pressure balance point.
            engineSteamDrainAtWorking = builder
                    .comment(
                            "Steam consumed per tick at WORKING pressure (PSI 45, midpoint of the WORKING tier).",
                            "This is your equilibrium tuning knob — match it to what the boiler produces",
                            "per tick at normal operating temperature and the engine will hold near working",
                            "pressure. Below working PSI the engine burns less; above it burns more.",
                            "Production rate = steamPerPulse / 4 per tick at full boiler heat.",
                            "Default steamPerPulse=2 -> 0.5 steam/tick produced, so default here is 0.5.")
                    .defineInRange("steamDrainAtWorking", 0.5, 0.01, 1000.0);

            // As with the tank, drainAtMax greater than drainAtWorking is documented but not
            // enforced by the range; if it were lower, drain would fall above 45 PSI.
            engineSteamDrainAtMax = builder
                    .comment(
                            "Steam consumed per tick at maximum PSI (100, DANGER tier).",
                            "Must be larger than steamDrainAtWorking to guarantee the engine is always",
                            "net-negative above working pressure, pulling PSI back down automatically.",
                            "Drain interpolates linearly between 0 at PSI 0 and this value at PSI 100,",
                            "passing through steamDrainAtWorking at PSI 45.",
                            "",
                            "Equilibrium (steamPerPulse=2, drainAtWorking=0.5):",
                            "  drain(psi) = drainAtWorking + t*(drainAtMax-drainAtWorking),",
                            "  where t = (psi-45)/55  for psi > 45.",
                            "  Default 1.6 -> 1 engine equilibrates at PSI ~70 (HIGH tier),",
                            "              -> 2 engines equilibrate at PSI ~45 (WORKING tier).",
                            "  Raise drainAtMax to lower equilibrium PSI; lower it to raise PSI.")
                    .defineInRange("steamDrainAtMax", 1.6, 0.01, 10000.0);

            // ── Rotation speed ────────────────────────────────────────────────
            builder.comment("--- Rotation speed ---");

            // At PSI 100 with defaults, speed = 120 RPM x 1.0 x 1.6 = 192 RPM.
            engineMaxSpeedMultiplier = builder
                    .comment(
                            "The speed multiplier applied at maximum PSI (100).",
                            "Speed at any PSI = baseSpeedRPM x (psi / 100) x this value.",
                            "At PSI 50 the engine runs at half this multiplier x baseSpeedRPM.",
                            "At PSI 10 (just above LOW threshold) it runs at 10% x this x baseSpeedRPM.",
                            "Raise this to make high-pressure running faster without changing low-PSI feel.",
                            "Default: 1.6")
                    .defineInRange("maxSpeedMultiplier", 1.6, 0.1, 10.0);

            // ── Bleeder ───────────────────────────────────────────────────────
            builder.comment("--- Bleeder (thermostat-style relief valve) ---");

            // Min and max have identical ranges and no ordering check, so min can end up greater
            // than max; users of the pair have to cope with that.
            bleederVentDropMinPsi = builder
                    .comment(
                            "Minimum PSI-equivalent ejected each time the bleeder fires. Thermostat-",
                            "style: watches for PSI creeping past the selected tier's own ceiling,",
                            "then instantly ejects a random amount between this and bleederVentDropMaxPsi.",
                            "Default: 7.0")
                    .defineInRange("bleederVentDropMinPsi", 7.0, 0.1, 100.0);

            bleederVentDropMaxPsi = builder
                    .comment(
                            "Maximum PSI-equivalent ejected each time the bleeder fires.",
                            "See bleederVentDropMinPsi for the full mechanic.",
                            "Default: 10.0")
                    .defineInRange("bleederVentDropMaxPsi", 10.0, 0.1, 100.0);

            // ── Sink toll system ──────────────────────────────────────────────
            builder.comment("--- Sink Toll System ---");

            // Lower bound 0 allows a tier to be made free; the same holds for medium and heavy.
            tollRateLight = builder
                    .comment(
                            "mB/second drained by a LIGHT sink while actively working.",
                            "Default tier for anything not explicitly listed as medium/heavy —",
                            "covers our own grinder/press/air compressor, TFC's quern and",
                            "crankshaft, and any unrecognized mod's rotation sink.",
                            "Default: 2")
                    .defineInRange("tollRateLight", 2, 0, 10000);

            tollRateMedium = builder
                    .comment(
                            "mB/second drained by a MEDIUM sink while actively working.",
                            "Covers the mechanical power hammer and the two-blade copper propeller.",
                            "Default: 5")
                    .defineInRange("tollRateMedium", 5, 0, 10000);

            tollRateHeavy = builder
                    .comment(
                            "mB/second drained by a HEAVY sink while actively working.",
                            "Covers the pneumatic power hammer, water paddle, and four-blade brass propeller.",
                            "Default: 10")
                    .defineInRange("tollRateHeavy", 10, 0, 10000);

            // ── Rotation speed ────────────────────────────────────────────────

            engineBaseSpeedRPM = builder
                    .comment(
                            "How fast the engine spins its output axle at WORKING pressure,",
                            "measured in RPM (rotations per minute). This is the easiest",
                            "number to adjust if the engine feels too fast or too slow.",
                            "The code converts this to the internal format automatically.",
                            "",
                            "TFC reference speeds:",
                            "  Windmill    ~  60 RPM  (slow)",
                            "  Water wheel ~ 120 RPM  (medium)",
                            "",
                            "At WORKING pressure the engine runs at this speed.",
                            "At HIGH pressure it runs faster (x1.4 by default).",
                            "At DANGER pressure it runs even faster (x1.6 by default).",
                            "",
                            "Safe range: 10 to 600 RPM.",
                            "Above 600 RPM you may see visual jitter in TFC axles and gearboxes.",
                            "Default: 120")
                    .defineInRange("baseSpeedRPM", 120.0, 10.0, 600.0);

            // ── Engine sound ──────────────────────────────────────────────────────
            engineSoundVolume = builder
                    .comment(
                            "Master volume for the triple-expansion engine's looping steam sound.",
                            "Applied every tick — changes take effect immediately without restarting Minecraft.",
                            "1.0 = default full volume. 0.0 = completely silent. Values above 1.0 boost volume.",
                            "Note: the sound is also attenuated naturally by distance (LINEAR attenuation)",
                            "and by solid blocks between the listener and the engine (~55% reduction per block).",
                            "Default: 1.0")
                    .defineInRange("soundVolume", 1.0, 0.0, 4.0);

            // Closes "engine", which covers everything from the water tank through the sound
            // volume, toll rates included.
            builder.pop(); // end the "engine" section

            // ── Speed telegraph output ────────────────────────────────────────
            builder.comment("Settings for the speed telegraph output's Create stress contribution.")
                    .push("speed_telegraph_output");

            // Defined as a double although it is a count of stress units; the file accepts
            // decimals.
            telegraphOutputStressCapacity = builder
                    .comment(
                            "Stress units (SU) the telegraph output adds to Create's kinetic",
                            "network while actively driven by a running triple-expansion engine.",
                            "This is a flat value — it does not scale with engine RPM.",
                            "Default: 12000")
                    .defineInRange("stressCapacity", 12000.0, 0.0, 1_000_000.0);

            builder.pop(); // end the "speed_telegraph_output" section

            // ── Expeller press ────────────────────────────────────────────────
            builder.comment("Settings for expeller press speed-vs-yield trade-off.").push("expeller_press");

            // Stored in RPM; consumers read it as rad/tick through pressMaxSpeedRadPerTick.
            pressMaxSpeedRPM = builder
                    .comment(
                            "The axle speed (RPM) at which the press produces minimum fluid yield.",
                            "At working speed (BASE_SPEED ~60 RPM equivalent) you get full yield.",
                            "At this speed you get the minimum yield defined by result_fluid_min.",
                            "Between the two speeds, yield scales linearly.",
                            "",
                            "Set lower to make the yield penalty kick in sooner.",
                            "Set higher (or equal to base speed) to effectively disable scaling.",
                            "",
                            "Default: 120 RPM (matches engine max output).")
                    .defineInRange("pressMaxSpeedRPM", 120.0, 10.0, 600.0);

            builder.pop(); // end the "expeller_press" section

            // ── Air compressor ────────────────────────────────────────────────
            builder.comment("Settings for the TFC-shaft driven air compressor.").push("air_compressor");

            // Displayed PSI divides by this, so the minimum of 100 keeps the divisor non-zero.
            compressorMaxAir = builder
                    .comment(
                            "Maximum compressed air units the compressor can store.",
                            "PSI displayed = (current air / this value) x 100.",
                            "Larger values mean slower PSI build-up but more buffer before DANGER.",
                            "Default: 3000")
                    .defineInRange("maxAir", 3000, 100, 100_000);

            // Production per tick at defaults is 4 / 4 = 1 air unit, so 20 units per second.
            compressorAirPerPulse = builder
                    .comment(
                            "Air units produced per pulse at full RPM (see pulseRate).",
                            "Scales down proportionally at lower RPM between minRpm and rpmCeiling.",
                            "Production/tick = airPerPulse / pulseRate.",
                            "Default: 4")
                    .defineInRange("airPerPulse", 4, 1, 10_000);

            // Minimum 1 keeps airPerPulse / pulseRate finite.
            compressorPulseRate = builder
                    .comment(
                            "Ticks between each production pulse at full RPM.",
                            "20 = 1 pulse per second. 4 = 5 pulses per second (default).",
                            "Lower values make the compressor fill faster at the same RPM.",
                            "Default: 4")
                    .defineInRange("pulseRate", 4, 1, 500);

            // minRpm and rpmCeiling are not ordered by the spec; minRpm can be set at or above
            // rpmCeiling, leaving the linear band empty or reversed.
            compressorMinRpm = builder
                    .comment(
                            "Minimum shaft RPM required for the compressor to produce any air.",
                            "Below this threshold nothing is produced — the dead-band.",
                            "Analogous to minSteamTemp on the boiler.",
                            "Default: 10.0 RPM")
                    .defineInRange("minRpm", 10.0, 0.0, 600.0);

            // With defaults, 65 RPM sits halfway between 10 and 120, giving half the full rate.
            compressorRpmCeiling = builder
                    .comment(
                            "Shaft RPM at which air production reaches its maximum rate.",
                            "Between minRpm and this value production scales linearly.",
                            "Above this value production is capped at the full rate.",
                            "Default: 120.0 RPM (matches engine baseSpeedRPM default)")
                    .defineInRange("rpmCeiling", 120.0, 1.0, 600.0);

            compressorExplosionRadius = builder
                    .comment(
                            "Explosion radius when the compressor reaches DANGER pressure (PSI >= 85).",
                            "Default: 3.0")
                    .defineInRange("explosionRadius", 3.0, 0.0, 10.0);

            compressorExplosionBlockDamage = builder
                    .comment(
                            "Whether the over-pressure explosion destroys blocks.",
                            "Default: true")
                    .define("explosionBlockDamage", true);

            // With defaults, 16 hoses give 64 blocks, exactly the default cap; any more hoses add
            // nothing.
            compressorHoseRangePerItem = builder
                    .comment(
                            "Blocks of range added per Air Hose item stored in a",
                            "compressor's hose inventory (see AirCompressorBlockEntity",
                            ".getTotalHoseCount(), summed across all hose slots).",
                            "Default: 4")
                    .defineInRange("hoseRangePerItem", 4, 1, 64);

            // Upper bound 512 keeps the range finite however many hoses are installed.
            compressorHoseMaxRange = builder
                    .comment(
                            "Hard cap on hose range in blocks, regardless of stack size.",
                            "Default: 64")
                    .defineInRange("hoseMaxRange", 64, 1, 512);

            builder.pop(); // end the "air_compressor" section

            // ── Dive suit ─────────────────────────────────────────────────────
            builder.comment("Settings for the dive suit's infinite-breathing mechanic.",
                            "See TIBAMDiveSuitEvents.")
                    .push("dive_suit");

            // Minimum 1 means breathing always costs some air.
            diveSuitAirPerSecond = builder
                    .comment(
                            "Compressor air units drained per second while a fully-suited,",
                            "linked-and-connected player is underwater and breathing off the",
                            "hose. Checked once per second, not per tick — see",
                            "TIBAMDiveSuitEvents.EFFECT_DURATION_TICKS for the buffer window.",
                            "A compressor that can't afford the full amount still grants",
                            "breathing for that window as long as it has ANY air left —",
                            "this is not a partial/rationed effect.",
                            "Default: 5")
                    .defineInRange("airPerSecond", 5, 1, 1000);

            builder.pop(); // end the "dive_suit" section

            // ── VS Propulsion ─────────────────────────────────────────────────
            builder.comment("Settings for propeller thrust on Valkyrien Skies ships.",
                            "Only takes effect when Valkyrien Skies is installed.")
                    .push("propulsion");

            // The comment's tuning guide quotes 0.2 N/kg, but the registered default is 2.0, a
            // factor of ten higher.
            propulsionForcePerTon = builder
                    .comment(
                            "Global tuning constant: Newtons of thrust per kg of a",
                            "propeller's rated tonnage, applied at peak RPM.",
                            "Tuning guide: at 0.2 N/kg (default), two brass props rated",
                            "at 750 tons should cruise a 1530-ton ship near 18 knots",
                            "(9.26 m/s) with VS Sailing fluid drag providing resistance.",
                            "Raise if ships feel sluggish; lower if too fast.",
                            "Reference: 18 knots = 9.26 m/s, 30 knots = 15.43 m/s.",
                            "Default: 2.0")
                    .defineInRange("forcePerTon", 2.0, 0.001, 100.0);

            // ── Brass 4-blade propeller ───────────────────────────────────────────
            brassRatedTonnage = builder
                    .comment(
                            "Ship tonnage (metric tons) a single brass 4-blade propeller",
                            "is rated to push at peak RPM.",
                            "Default: 750.0")
                    .defineInRange("brassRatedTonnage", 800.0, 1.0, 1_000_000.0);

            // The spec does not require brassMaxRpm to be above brassPeakRpm; brassThrustNewtons
            // handles max at or below peak by returning full peak thrust.
            brassPeakRpm = builder
                    .comment(
                            "Shaft RPM at which the brass propeller produces peak thrust.",
                            "Thrust ramps linearly from 0 to this RPM, then falls back off",
                            "symmetrically up to brassMaxRpm (cavitation band).",
                            "Default: 120.0")
                    .defineInRange("brassPeakRpm", 120.0, 1.0, 1000.0);

            // At defaults, 140 RPM mirrors to 2 x 120 - 140 = 100 RPM, about 83% of peak thrust.
            brassMaxRpm = builder
                    .comment(
                            "Absolute maximum safe RPM for the brass propeller.",
                            "Thrust at this RPM equals thrust at (2 x brassPeakRpm - brassMaxRpm).",
                            "Exceeding this RPM destroys the propeller.",
                            "Default: 140.0")
                    .defineInRange("brassMaxRpm", 140.0, 1.0, 1000.0);

            // ── Copper 2-blade propeller ──────────────────────────────────────────
            copperRatedTonnage = builder
                    .comment(
                            "Ship tonnage (metric tons) a single copper 2-blade propeller",
                            "is rated to push at peak RPM.",
                            "Default: 300.0")
                    .defineInRange("copperRatedTonnage", 400.0, 1.0, 1_000_000.0);

            // Thrust at exactly 80 RPM is full peak; only strictly above 80 counts as exceeding.
            copperMaxRpm = builder
                    .comment(
                            "Maximum RPM for the copper propeller. Thrust ramps linearly",
                            "from 0 to this RPM with no cavitation band.",
                            "Exceeding this RPM destroys the propeller immediately.",
                            "Default: 80.0")
                    .defineInRange("copperMaxRpm", 80.0, 1.0, 1000.0);

            // ── Propulsion speed cap ──────────────────────────────────────────────
            maxShipSpeedMps = builder
                    .comment(
                            "Hard speed ceiling for propeller-driven VS ships, in metres per second.",
                            "Propellers stop applying thrust in their direction of motion once the",
                            "ship reaches this speed. Does not cap speed from other sources",
                            "(collisions, other mods, etc.).",
                            "2 chunks/second = 32 m/s. 1 chunk/second = 16 m/s.",
                            "Set very high (e.g. 10000) to effectively disable the cap.",
                            "Default: 32.0")
                    .defineInRange("maxShipSpeedMps", 15.43, 0.1, 10000.0);

            // ── Water paddle wheel ────────────────────────────────────────────────
            paddleRatedTonnage = builder
                    .comment(
                            "Ship tonnage (metric tons) a single cast-iron water paddle wheel",
                            "is rated to push at peak RPM. Uses the same forcePerTon constant",
                            "as the propellers above. Paddle wheels are meant to be run in",
                            "matched pairs (one per side), so this is deliberately half of a",
                            "pair's combined rating, not a full ship's worth on its own.",
                            "Design target: a matched pair (2 x 333 t = 666 t) tops out at",
                            "~15 knots vs the copper propeller's ~18 knots at 400 t peak.",
                            "Default: 333.0")
                    .defineInRange("paddleRatedTonnage", 333.0, 1.0, 1_000_000.0);

            // Thrust reaches 100% at exactly paddleMaxRpm, so a lower value reaches full thrust at
            // a lower shaft speed.
            paddleMaxRpm = builder
                    .comment(
                            "Maximum RPM for the water paddle wheel. Thrust ramps linearly",
                            "from 0 to paddleMaxRpm, same shape as the copper propeller (no",
                            "cavitation band — that is a screw-propeller-specific effect).",
                            "Matches copperMaxRpm (80) so the paddle thrust curve spans the",
                            "same RPM range as copper — a lower value causes the paddle to",
                            "hit 100% thrust at mid-throttle and exceed its design speed.",
                            "Exceeding this RPM destroys the paddle wheel immediately.",
                            "Default: 80.0")
                    .defineInRange("paddleMaxRpm", 80.0, 1.0, 1000.0);

            // ── Speed taper (near max speed) ──────────────────────────────────────
            speedTaperFraction = builder
                    .comment(
                            "Fraction of maxShipSpeedMps, measured back from the cap, over which",
                            "thrust tapers linearly to zero instead of cutting off abruptly.",
                            "E.g. 0.2 means thrust starts easing off at 80% of max speed and",
                            "reaches zero exactly at max speed. Set to 0 for a hard cutoff.",
                            "Default: 0.2")
                    .defineInRange("speedTaperFraction", 0.2, 0.0, 0.9);

            // ── Thrust spindown ───────────────────────────────────────────────────
            propulsionSpindownSeconds = builder
                    .comment(
                            "How many seconds it takes propeller thrust to decay from full",
                            "to zero after the shaft stops turning (engine cut). This is",
                            "independent of the shaft's own mechanical RPM ramp-down — it lets",
                            "the ship coast down gradually instead of losing thrust the instant",
                            "RPM hits zero, so overall deceleration time depends on both this",
                            "value and whatever fluid drag your VS addon (VS Sailing, Eureka,",
                            "etc.) provides.",
                            "Default: 12.0")
                    .defineInRange("propulsionSpindownSeconds", 12.0, 0.1, 120.0);

            // ── Paddle spinup ────────────────────────────────────────────────────
            paddleSpinupSeconds = builder
                    .comment(
                            "How many seconds paddle wheel thrust takes to climb from zero to",
                            "full when running at max throttle with no propellers present on",
                            "the same ship. Models the sluggish acceleration of a paddle steamer",
                            "hull vs a screw-driven one. Spindown uses propulsionSpindownSeconds",
                            "regardless of this setting.",
                            "Default: 10.0")
                    .defineInRange("paddleSpinupSeconds", 10.0, 0.1, 120.0);

            // Nothing ties this to paddleSpinupSeconds; it can be set longer than the paddle-only
            // time.
            paddleSpinupWithPropellersSeconds = builder
                    .comment(
                            "Spinup time (seconds, same meaning as paddleSpinupSeconds) used",
                            "when at least one propeller is also active on the same ship.",
                            "Propeller wash over the hull reduces paddle drag, so mixed",
                            "propulsion gets up to speed faster. Half of paddleSpinupSeconds",
                            "by default.",
                            "Default: 5.0")
                    .defineInRange("paddleSpinupWithPropellersSeconds", 5.0, 0.1, 120.0);

            // Closes "propulsion"; all propeller, paddle, taper and spin settings sit under it.
            builder.pop(); // end the "propulsion" section

            // ── Icebreaker compat (valkib) ────────────────────────────────────────
            builder.comment(
                "Settings for the optional valkib ice-breaker compat — lets TFC",
                "hardwood and metal blocks (see the hardwood/icebreaker block tags)",
                "break nearby ice when built into a moving Valkyrien Skies ship.",
                "Only takes effect when both valkib and Valkyrien Skies are installed."
            ).push("icebreaker");

            // The key "enabled" repeats in the icebreaker, windBridge and sails sections; the
            // section path is what tells them apart.
            icebreakerEnabled = builder
                    .comment(
                            "Master switch for the icebreaker compat. Has no effect unless",
                            "both valkib and Valkyrien Skies are loaded.",
                            "Default: true")
                    .define("enabled", true);

            // Scan cost grows with the ship's bounding box each time it runs, so lower values
            // multiply that cost.
            icebreakerScanIntervalTicks = builder
                    .comment(
                            "How often (in ticks) each candidate ship is rescanned for",
                            "icebreaker-tagged blocks. Lower values react faster but cost more;",
                            "the scan walks every block in the ship's bounding box.",
                            "Default: 20 (once per second)")
                    .defineInRange("scanIntervalTicks", 20, 1, 1200);

            // Range 16–1024 blocks; a ship beyond this distance from every player is never
            // scanned.
            icebreakerPlayerSearchRadius = builder
                    .comment(
                            "Radius (blocks) around each online player used to find candidate",
                            "ships to scan. Ships entirely outside this radius of every player",
                            "are skipped that cycle. Default: 128.0")
                    .defineInRange("playerSearchRadius", 128.0, 16.0, 1024.0);

            // Radius 1 covers a 3x3x3 cube (27 blocks); the maximum of 4 covers 9x9x9 (729
            // blocks).
            icebreakerBreakRadius = builder
                    .comment(
                            "Radius (blocks) around a matched icebreaker block, in world space,",
                            "within which valkib:breakables blocks (ice, kelp, coral, etc.) are",
                            "destroyed. 1 reproduces valkib's own 3x3x3 IceBreakerBlock area.",
                            "Default: 1")
                    .defineInRange("breakRadius", 1, 1, 4);

            builder.pop(); // end the "icebreaker" section

            // ── TFC-to-VS wind bridge ─────────────────────────────────────────────
            builder.comment(
                "Feeds TFC's real wind (net.dries007.tfc.util.climate.Climate.getWindVector)",
                "into each loaded ship's Valkyrien Skies DragController, so ship physics",
                "responds to TFC's actual weather-driven wind instead of vs_sails' own",
                "independent procedural wind (which has no rule configured for TFC worlds",
                "and does nothing on its own). Only takes effect when Valkyrien Skies is",
                "installed; vs_sails is not required for this."
            ).push("windBridge");

            windBridgeEnabled = builder
                    .comment(
                            "Master switch for the TFC-to-VS wind bridge. Has no effect unless",
                            "Valkyrien Skies is loaded.",
                            "Default: true")
                    .define("enabled", true);

            // Default 10 ticks means two wind updates per second for each ship.
            windBridgeIntervalTicks = builder
                    .comment(
                            "How often (in ticks) each loaded ship's wind is resampled from TFC",
                            "and pushed to its DragController. Lower values track weather changes",
                            "more closely but cost more per ship.",
                            "Default: 10 (twice per second)")
                    .defineInRange("intervalTicks", 10, 1, 600);

            // Larger default and maximum than the icebreaker search radius, so wind reaches
            // farther-out ships than ice breaking does.
            windBridgePlayerSearchRadius = builder
                    .comment(
                            "Radius (blocks) around each online player used to find candidate",
                            "ships to feed wind to (same search pattern as the icebreaker compat —",
                            "there is no direct 'all loaded ships in this dimension' query",
                            "available without depending on Valkyrien Skies' internal (non-api)",
                            "classes, which this mod deliberately avoids). Ships entirely outside",
                            "this radius of every player are skipped that cycle.",
                            "Default: 256.0")
                    .defineInRange("playerSearchRadius", 256.0, 16.0, 2048.0);

            // A value of 0 passes zero wind speed for every ship.
            windBridgeSpeedScale = builder
                    .comment(
                            "Multiplier converting TFC's wind intensity (0.0-1.0, from",
                            "Climate.getWindVector) into the wind speed value handed to",
                            "DragController.setWindSpeed. There is no verified real-world",
                            "conversion factor for this — VS's drag/aerodynamics math is not",
                            "TFC-aware, so this is a balance number, not a derived one. Tune it",
                            "in-game against your ship's mass/drag/sail area until wind-driven",
                            "speeds feel right; players can also override it per modpack.",
                            "PLACEHOLDER default, not yet playtested: 10.0")
                    .defineInRange("speedScale", 10.0, 0.0, 1000.0);

            builder.pop(); // end the "windBridge" section

            // ── Mast / rigging / sails ────────────────────────────────────────
            builder.comment("Settings for the mast/rigging/sail system.").push("masts");

            // Minimum 3 matches a single 3-block tier.
            mastMaxHeight = builder
                    .comment(
                            "Hard cap on total mast height in blocks, server-enforced.",
                            "Width stops growing after 5 widenings regardless of this value;",
                            "this only limits how many more 3-block tiers can be added on top.",
                            "Default: 300")
                    .defineInRange("mastMaxHeight", 300, 3, 2048);

            builder.pop(); // end the "masts" section

            // ── Sail propulsion ───────────────────────────────────────────────
            builder.comment(
                "Wind propulsion from rigged sails (square, boom and stay-sails).",
                "Every sail is a flat plate with lift and drag in the ship's apparent",
                "wind (TFC wind minus the ship's own velocity), so the real sailing",
                "behaviour comes out of the physics: no-go zone into the wind, best",
                "speed on a reach, a slower run, backwinding, and self-limiting speed",
                "as the apparent wind drops. The defaults are physical values, so how",
                "fast a ship goes depends on its sail area against its weight (sail",
                "area / displacement ratio) and on the wind speed. Set sailDebugLogging",
                "to see every number the model uses.",
                "Only takes effect when Valkyrien Skies is installed."
            ).push("sails");

            sailsEnabled = builder
                    .comment(
                            "Master switch for sail propulsion. Sails still render and stow",
                            "when this is off; they just push nothing.",
                            "Default: true")
                    .define("enabled", true);

            // A value halfway through the stow animation at default gives area = 0.5 x 1 + 0.5 x
            // 0.05 = 0.525 of full.
            sailStowedAreaFraction = builder
                    .comment(
                            "Fraction of a sail's area that still catches wind when it is fully",
                            "stowed (furled or doused). 0 means a stowed sail does nothing; 1 means",
                            "stowing makes no difference. Area blends linearly between flown",
                            "(full area) and fully stowed (this fraction) as the stow animation runs.",
                            "Default: 0.05")
                    .defineInRange("stowedAreaFraction", 0.05, 0.0, 1.0);

            sailPropulsionScale = builder
                    .comment(
                            "Global multiplier on all sail force. 1.0 is physical: one block of",
                            "cloth is one square metre catching real air. Raise it only to make",
                            "every ship faster than real life; to make one rig stronger than",
                            "another use the per-type multipliers below.",
                            "Default: 1.0")
                    .defineInRange("propulsionScale", 1.0, 0.0, 1000.0);

            // Force = this x area x apparentSpeed²; a 100 m² sail in 10 m/s apparent wind gives
            // 0.6125 x 100 x 100 = 6125 N before coefficients.
            sailForcePerAreaPerSpeedSq = builder
                    .comment(
                            "Base force in Newtons per square metre of sail per (m/s) of apparent",
                            "wind squared, before any coefficient or multiplier. 0.6125 is half the",
                            "density of real air (0.5 * 1.225 kg/m^3); there is rarely a reason to",
                            "change it, use propulsionScale instead.",
                            "Default: 0.6125")
                    .defineInRange("forcePerAreaPerSpeedSq", 0.6125, 0.0, 1000.0);

            sailSquareMultiplier = builder
                    .comment(
                            "Force multiplier for square sails (sails hung between two yards).",
                            "Default: 1.0")
                    .defineInRange("squareMultiplier", 1.0, 0.0, 1000.0);

            sailBoomMultiplier = builder
                    .comment(
                            "Force multiplier for boom sails (fore-and-aft sails on a boom).",
                            "Default: 1.0")
                    .defineInRange("boomMultiplier", 1.0, 0.0, 1000.0);

            sailStayMultiplier = builder
                    .comment(
                            "Force multiplier for stay-sails and jibs (sails between two masts).",
                            "Default: 1.0")
                    .defineInRange("stayMultiplier", 1.0, 0.0, 1000.0);

            sailCamberBoost = builder
                    .comment(
                            "Peak lift coefficient of fore-and-aft sails (boom sails, stay-sails",
                            "and jibs). 1.3 is a well-set, cambered sail; square sails peak at 0.9.",
                            "This is the main reason fore-and-aft rigs sail closer to the wind.",
                            "Default: 1.3")
                    .defineInRange("camberBoost", 1.3, 0.1, 10.0);

            // Bounded 5–45 degrees so the stall point never passes the 45 degrees fixed for square
            // sails.
            sailStallAngleDegrees = builder
                    .comment(
                            "Angle between the apparent wind and a fore-and-aft sail's plane at",
                            "which it makes its peak lift. Beyond it the sail stalls and lift",
                            "falls away toward a bluff flat plate; at zero the sail is edge-on and",
                            "luffing. Square sails are fixed at 45 degrees.",
                            "Default: 20.0")
                    .defineInRange("stallAngleDegrees", 20.0, 5.0, 45.0);

            sailParasiticDrag = builder
                    .comment(
                            "Drag coefficient of a sail that is making no lift: the rig's",
                            "windage (cloth edge, spars, rigging). It is the main thing that stops",
                            "a ship pointed straight into the wind. Scaled by flown area, so",
                            "stowing sails removes it.",
                            "Default: 0.15")
                    .defineInRange("parasiticDrag", 0.15, 0.0, 10.0);

            // With defaults, a square rig's parasitic drag is 0.15 x 3.5 = 0.525.
            sailSquareDragFactor = builder
                    .comment(
                            "Multiplier on parasitic drag for square sails. A square rig has far",
                            "more spars and rigging in the wind, and its sails collapse when braced",
                            "sharp. 3.5 reproduces the historical record: a square rigger makes",
                            "almost no ground to windward at 45 degrees off the wind, a few knots",
                            "at 60 degrees, and its best speed on a reach.",
                            "Default: 3.5")
                    .defineInRange("squareDragFactor", 3.5, 0.0, 20.0);

            // Force = mass x strength x sideways speed; a 1000-tonne ship slipping at 1 m/s with
            // the default 2.0 gets 2,000,000 N resisting the slip.
            sailKeelStrength = builder
                    .comment(
                            "How hard the hull resists sideways slip, in units of 1/second: the",
                            "keel force is ship mass times this value times the ship's sideways",
                            "speed, applied at the centre of mass. Without it a ship would crab",
                            "sideways and could not sail upwind. Needs a helm block to read the",
                            "ship's forward direction; a ship with no helm has no keel force.",
                            "Fades out as sails are stowed, so a ship under engine power with its",
                            "sails stowed handles exactly as before.",
                            "Default: 2.0")
                    .defineInRange("keelStrength", 2.0, 0.0, 100.0);

            sailHelmFacingFlip = builder
                    .comment(
                            "Set to true if the ship's forward direction, read from the helm",
                            "block's facing, turns out to point at the stern instead of the bow.",
                            "Default: false")
                    .define("helmFacingFlip", false);

            sailHullDragCoefficient = builder
                    .comment(
                            "Hull resistance of a ship while it is sailing: the drag coefficient",
                            "(on wetted area) at low speed, covering skin friction and form. Real",
                            "sailing hulls are 0.002 to 0.004. Valkyrien Skies applies its own",
                            "water drag as well; if ships sail slower than the real figures",
                            "expect, lower this (0 leaves only VS's drag). Fades out as sails are",
                            "stowed, so it never touches a ship under engine power.",
                            "Default: 0.003")
                    .defineInRange("hullDragCoefficient", 0.003, 0.0, 1.0);

            // A 1000-tonne ship displaces 1000 m³; 1000^(2/3) = 100, so the default 6.0 gives 600
            // m² wetted area.
            sailHullWettedAreaFactor = builder
                    .comment(
                            "Wetted hull area as a multiple of (displaced volume in cubic metres)",
                            "to the power 2/3, where displaced volume is the ship's mass in",
                            "tonnes. A slender sailing hull is about 6.",
                            "Default: 6.0")
                    .defineInRange("hullWettedAreaFactor", 6.0, 0.1, 100.0);

            // Hull speed = Froude x sqrt(g x length); a 25 m ship at 0.40 gives 0.40 x sqrt(9.81 x
            // 25) ≈ 6.26 m/s.
            sailHullSpeedFroude = builder
                    .comment(
                            "Froude number (speed / sqrt(g * waterline length)) at which wave",
                            "making doubles a hull's resistance. Resistance climbs very steeply past",
                            "it, which is what limits a displacement hull to its hull speed: about",
                            "1.25 * sqrt(length in metres) m/s. 0.40 is the classic hull-speed value.",
                            "Length is taken from the ship's longest horizontal dimension.",
                            "Default: 0.40")
                    .defineInRange("hullSpeedFroude", 0.40, 0.1, 2.0);

            // Default 0.0 applies all sail force at the centre of mass, so no heel or turning
            // comes from the sails until this is raised.
            sailForceApplicationBlend = builder
                    .comment(
                            "Where sail force is applied, from 0 to 1. 0 applies it at the ship's",
                            "centre of mass: no heeling and no turning from the sails. 1 applies it",
                            "at each sail's real position, which heels the ship and pulls its",
                            "heading toward the wind (weather helm) and can spin an unbalanced rig.",
                            "Raise it gradually once the ship sails straight.",
                            "Default: 0.0")
                    .defineInRange("forceApplicationBlend", 0.0, 0.0, 1.0);

            // Range 1–40 ticks, so a snapshot is at most 2 seconds old.
            sailSnapshotIntervalTicks = builder
                    .comment(
                            "How often (in ticks) each mast re-reads its sails' size, shape and",
                            "stow progress for the physics thread. Lower values track a stowing",
                            "sail more closely but cost more per mast.",
                            "Default: 5")
                    .defineInRange("snapshotIntervalTicks", 5, 1, 40);

            sailDebugLogging = builder
                    .comment(
                            "Logs one line per second for each ship under sail: its mass, sail",
                            "area and sail-area/displacement ratio, wind, speed, the forces from",
                            "sails, hull and keel, and the hull speed. Use it to tune the values",
                            "above, then turn it off.",
                            "Default: false")
                    .define("debugLogging", false);

            // Closes the last section; the push/pop pairs must balance before build() runs in the
            // static block.
            builder.pop(); // end the "sails" section
        }

        /** Converts pressMaxSpeedRPM to internal rads/tick. */
        public float pressMaxSpeedRadPerTick() {
            double rpm = pressMaxSpeedRPM.get();
            // Same conversion as baseSpeedRadPerTick: 2π rad per rotation over 1200 ticks per
            // minute. The default 120 RPM gives 120 x π / 600 ≈ 0.628 rad/tick.
            return (float)(rpm * Math.PI / 600.0);
        }

        // ── Propulsion thrust calculations ────────────────────────────────────────

        public double brassPeakThrustNewtons() {
            // Tonnage is in metric tons and forcePerTon is per kg, hence the factor of 1000. With
            // the registered defaults, 800 t x 1000 x 2.0 N/kg = 1,600,000 N peak.
            return brassRatedTonnage.get() * 1000.0 * propulsionForcePerTon.get();
        }

        public double copperPeakThrustNewtons() {
            // Defaults: 400 t x 1000 x 2.0 = 800,000 N peak thrust.
            return copperRatedTonnage.get() * 1000.0 * propulsionForcePerTon.get();
        }

        public double paddlePeakThrustNewtons() {
            // Defaults: 333 t x 1000 x 2.0 = 666,000 N peak thrust per wheel.
            return paddleRatedTonnage.get() * 1000.0 * propulsionForcePerTon.get();
        }

        /**
         * Brass thrust curve: zero at or below 0 RPM and above brassMaxRpm, linear up to
         * brassPeakRpm, then mirrored downward through the cavitation band. Example with defaults
         * (peak 120, max 140): 60 RPM gives half of peak thrust, 130 RPM mirrors to 110 RPM and
         * gives 110/120 of peak, 140 RPM mirrors to 100 RPM.
         */
        public double brassThrustNewtons(double rpm) {
            double peak    = brassPeakRpm.get();
            double max     = brassMaxRpm.get();
            double maxT    = brassPeakThrustNewtons();
            // Non-positive RPM returns zero before any division, so a stopped or reversed shaft
            // never yields thrust or divides by a zero peak.
            if (rpm <= 0.0) return 0.0;
            // Strictly greater than, so exactly brassMaxRpm still produces thrust; only RPM past
            // the limit returns zero.
            if (rpm > max)  return 0.0;
            if (rpm <= peak) {
                return maxT * (rpm / peak);
            }
            // Cavitation band: thrust past peak mirrors the ramp-up below peak
            double overshoot = rpm - peak;
            double bandWidth = max - peak;
            // Guards a max that is at or below peak: the band is then empty, and an RPM that
            // reaches this point returns full peak thrust instead of a mirrored value.
            if (bandWidth <= 0.0) return maxT;
            // Clamped at zero so a band wider than the peak (max more than twice peak) can never
            // turn thrust negative.
            double mirroredRpm = Math.max(0, peak - overshoot);
            return maxT * (mirroredRpm / peak);
        }

        /**
         * Copper curve is a straight ramp from 0 to copperMaxRpm with no falloff; at 40 RPM with
         * the default max of 80 it gives half of copperPeakThrustNewtons.
         */
        public double copperThrustNewtons(double rpm) {
            double max  = copperMaxRpm.get();
            double maxT = copperPeakThrustNewtons();
            if (rpm <= 0.0) return 0.0;
            if (rpm > max)  return 0.0; // exceeding max destroys the propeller
            return maxT * (rpm / max);
        }

        /**
         * Same straight-ramp shape as copper, over paddleMaxRpm; zero at or below 0 RPM and above
         * the max.
         */
        public double paddleThrustNewtons(double rpm) {
            double max  = paddleMaxRpm.get();
            double maxT = paddlePeakThrustNewtons();
            if (rpm <= 0.0) return 0.0;
            if (rpm > max)  return 0.0; // exceeding max destroys the paddle wheel
            return maxT * (rpm / max);
        }
    } // End of Common class

    // ── Helper methods ────────────────────────────────────────────────────────

    /**
     * Converts the configured baseSpeedRPM to the internal rads/tick value.
     *
     * The math: 1 RPM = 2π / 1200 rads per tick (because 20 ticks per second,
     * 60 seconds per minute → 20 * 60 = 1200 ticks per minute).
     *
     * Simplified:  radsPerTick = rpm * π / 600
     */
    public static float baseSpeedRadPerTick() {
        // Reads COMMON, not SERVER, so this follows whatever COMMON_SPEC is loaded with.
        double rpm = TIBAMConfig.COMMON.engineBaseSpeedRPM.get();
        // Default 120 RPM -> about 0.628 rad/tick; the range 10–600 RPM maps to about 0.052–3.14
        // rad/tick.
        return (float)(rpm * Math.PI / 600.0);
    }
}
