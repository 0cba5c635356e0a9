package dalbevik.tfcitembarrelsandmore.common;

import net.minecraft.util.RandomSource;

/**
 * Pure, side-effect-free model of the piston engine's steam logic.
 *
 *   - Steam production: boiler temp → exponential curve → equilibrium psi → asymptotic
 *     approach of steam buffer → fractional accumulator → integer emission.
 *   - Bleeder: once psi passes the selected tier's trigger plus a random margin, a random
 *     amount of steam is vented.
 */
public final class SteamEquilibriumModel
{
    private SteamEquilibriumModel() {}

    public record ProductionResult(
        int steamHeartbeatCounter,
        float effectiveBoilerTemp,
        float steamProductionStepPerTick,
        float steamProductionAccumulator,
        int steam
    ) {}

    public record BleederResult(int steam, float bleederOpenMargin) {}

    /**
     * Advance the auto-production heartbeat by one server tick.
     *
     * Every 20 ticks the equilibrium target and the per-tick step are re-evaluated.
     * Between heartbeats, the accumulator drips out whole mB using the per-tick step.
     *
     * Without water the equilibrium psi is 0, so steam decays toward zero.
     */
    public static ProductionResult tickProduction(
        int steamHeartbeatCounter,
        float effectiveBoilerTemp,
        float steamProductionStepPerTick,
        float steamProductionAccumulator,
        int steam,
        int maxSteam,
        float boilerTemp,
        float minSteamTemp,
        float equilibriumCeiling,
        float equilibriumExponent,
        float tempApproachRate,
        float steamApproachRate,
        boolean hasWater)
    {
        // The counter wraps at 20 ticks, so the curve is recomputed once per second.
        if (++steamHeartbeatCounter >= 20) {
            steamHeartbeatCounter = 0;

            // Effective temperature eases toward the real temperature, e.g. at rate 0.1 it closes
            // 10% of the gap each second.
            effectiveBoilerTemp += (boilerTemp - effectiveBoilerTemp) * tempApproachRate;

            float equilibriumPsi = 0;
            if (hasWater) {
                // Normalised against the ceiling minus 100, not minus minSteamTemp, so the two
                // only agree when minSteamTemp is 100. The clamp keeps the result in 0..1.
                float tempNorm = (effectiveBoilerTemp - minSteamTemp) / (equilibriumCeiling - 100f);
                tempNorm = Math.max(0f, Math.min(1f, tempNorm));
                // For example, tempNorm 0.5 with exponent 2 gives 25 psi.
                equilibriumPsi = 100f * (float) Math.pow(tempNorm, equilibriumExponent);
            }

            float equilibriumSteam = (equilibriumPsi / 100f) * maxSteam;
            // The step is signed: above equilibrium it is negative, and steam drains.
            float stepAmount = (equilibriumSteam - steam) * steamApproachRate;
            steamProductionStepPerTick = stepAmount / 20f;
        }

        steamProductionAccumulator += steamProductionStepPerTick;

        // The int cast truncates toward zero, so negative fractions also carry over until they
        // reach a whole mB.
        int steamWhole = (int) steamProductionAccumulator;
        if (steamWhole != 0) {
            steamProductionAccumulator -= steamWhole;
            // The result is clamped to 0..maxSteam.
            steam = Math.max(0, Math.min(maxSteam, steam + steamWhole));
        }

        return new ProductionResult(
            steamHeartbeatCounter, effectiveBoilerTemp,
            steamProductionStepPerTick, steamProductionAccumulator, steam);
    }

    /**
     * Vents steam when prePsi reaches the trigger of the tier at index `bleederTier` plus a
     * random margin. The trigger is the tier's max, or its min for the last tier in the enum.
     * The vented amount is a random psi between minDropPsi and maxDropPsi, converted to mB.
     *
     * A returned bleederOpenMargin of -1 means a new margin is rolled on the next call;
     * a bleederTier of 0 or less disables the bleeder.
     */
    public static BleederResult tickBleeder(
        int bleederTier,
        int prePsi,
        int steam,
        int maxSteam,
        float bleederOpenMargin,
        float minDropPsi,
        float maxDropPsi,
        RandomSource random)
    {
        // -1 is returned so a fresh margin is rolled once the bleeder is re-enabled.
        if (bleederTier <= 0) return new BleederResult(steam, -1f);

        final PistonPressure[] tiers = PistonPressure.values();
        // There is no upper bounds check; bleederTier must be below the number of tiers.
        final PistonPressure selected = tiers[bleederTier];
        final boolean isTopTier = bleederTier >= tiers.length - 1;
        // DANGER has a max of 100, which psi never exceeds, so its min (85) is used instead. For
        // example, with HIGH selected the trigger is 84 plus a margin of 1..2 psi.
        final int triggerBase = isTopTier ? selected.getMin() : selected.getMax();

        if (bleederOpenMargin < 0) {
            // roll a fresh margin of 1..2 psi
            bleederOpenMargin = 1.0f + random.m_188501_();
        }

        if (prePsi >= triggerBase + bleederOpenMargin) {
            float dropPsi = minDropPsi + random.m_188501_() * (maxDropPsi - minDropPsi);
            // For example, a drop of 10 psi with maxSteam 1000 removes 100 mB.
            int dropMb = Math.round((dropPsi / 100f) * maxSteam);
            steam = Math.max(0, steam - dropMb);
            // Reset so every vent is followed by a new random margin.
            bleederOpenMargin = -1f;
        }

        return new BleederResult(steam, bleederOpenMargin);
    }
}
