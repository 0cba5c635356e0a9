package dalbevik.tfcitembarrelsandmore.common.items;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.dries007.tfc.util.climate.Climate;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Right-click HUD readout showing wind direction (8-point compass), strength
 * label, scaled wind speed, and — when the player is on a ship moving fast
 * enough — the apparent wind speed and direction too.
 *
 * <p>The reading is built and shown on the client side.
 */
public class WindGaugeItem extends SizedItem {

    // Wind-strength band thresholds, on the length of the wind vector.
    private static final double CALM_THRESHOLD = 0.05;
    private static final double LIGHT_AIR_THRESHOLD = 0.25;
    private static final double LIGHT_BREEZE_THRESHOLD = 0.45;
    private static final double MODERATE_BREEZE_THRESHOLD = 0.65;
    private static final double STRONG_BREEZE_THRESHOLD = 0.85;

    /**
     * Minimum horizontal ship speed for the apparent-wind readout; below it
     * the plain true-wind line is shown.
     */
    private static final double APPARENT_MIN_SHIP_SPEED = 0.3;

    /** Lang key suffixes for the eight compass sectors, clockwise from north. */
    private static final String[] COMPASS_KEYS = {
            "n", "ne", "e", "se", "s", "sw", "w", "nw"
    };

    public WindGaugeItem() {
        super(Size.SMALL, Weight.LIGHT);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Unlike the knot meter, this reading is built only on the client. It reads the wind and
        // ship velocity from the client's view of the world.
        if (level.f_46443_) {
            player.m_5661_(buildReading(level, player), true);  // actionbar
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static Component buildReading(Level level, Player player) {
        Vec2 wind = Climate.getWindVector(level, player.m_20183_());
        double intensity = wind.m_165907_();
        // Below calm intensity, only the becalmed line is shown, and no direction or speed is
        // given.
        if (intensity < CALM_THRESHOLD) {
            return Component.m_237115_("message.tfc_item_barrels_and_more.wind_gauge.becalmed")
                    .m_130940_(ChatFormatting.GRAY);
        }

        // True wind: compass direction, strength label and scaled speed.
        String directionKey = directionKeyFor(wind);
        String strengthKey = strengthKeyFor(intensity);
        // Intensity is scaled by the configured bridge scale to give a speed. For example,
        // intensity 0.5 with scale 20 gives 10.0. Locale.ROOT keeps the decimal point a dot.
        double trueWindMps = intensity * TIBAMConfig.COMMON.windBridgeSpeedScale.get();
        String trueWindStr = String.format(Locale.ROOT, "%.1f", trueWindMps);

        Component directionText = Component.m_237115_("message.tfc_item_barrels_and_more.wind_gauge.dir." + directionKey);
        Component strengthText = Component.m_237115_("message.tfc_item_barrels_and_more.wind_gauge." + strengthKey);

        // On a moving ship, also report the apparent wind; otherwise fall back
        // to the plain true-wind line.
        if (VSCompat.isLoaded()) {
            Vec3 shipVelocity = VSCompat.getShipVelocity(level, player);
            if (shipVelocity != null) {
                // Only horizontal speed counts toward the apparent-wind threshold. Velocity is
                // compared as-is, with no unit change.
                double shipSpeed = Math.hypot(shipVelocity.f_82479_, shipVelocity.f_82481_);
                if (shipSpeed >= APPARENT_MIN_SHIP_SPEED) {
                    double scale = TIBAMConfig.COMMON.windBridgeSpeedScale.get();
                    double windX = wind.f_82470_ * scale;
                    // The wind vector is scaled by the same factor before the ship velocity is
                    // subtracted, so both sides are in the same units.
                    double windZ = wind.f_82471_ * scale;
                    // Apparent wind = true wind minus ship velocity.
                    double appX = windX - shipVelocity.f_82479_;
                    // For example, a true wind of (0, 10) on a ship moving at (0, 4) gives an
                    // apparent wind of (0, 6) at speed 6.0.
                    double appZ = windZ - shipVelocity.f_82481_;
                    double apparentSpeed = Math.hypot(appX, appZ);
                    String apparentStr = String.format(Locale.ROOT, "%.1f", apparentSpeed);
                    // Apparent direction uses the same sector map as the true wind.
                    String apparentDir = compassKeyFor(appX, appZ);
                    return Component.m_237110_(
                            "message.tfc_item_barrels_and_more.wind_gauge.reading_apparent",
                            directionText, strengthText, trueWindStr, apparentStr,
                            Component.m_237115_("message.tfc_item_barrels_and_more.wind_gauge.dir." + apparentDir)
                    ).m_130940_(ChatFormatting.AQUA);
                }
            }
        }

        return Component.m_237110_(
                "message.tfc_item_barrels_and_more.wind_gauge.reading",
                directionText, strengthText, trueWindStr
        ).m_130940_(ChatFormatting.AQUA);
    }

    /**
     * Compass sector for a wind vector pointing where the wind blows toward.
     */
    private static String directionKeyFor(Vec2 windTowardVec) {
        return compassKeyFor(windTowardVec.f_82470_, windTowardVec.f_82471_);
    }

    /**
     * Compass key for the direction the wind comes FROM, given a vector pointing
     * where it blows toward. The bearing is measured clockwise from north (-z)
     * and rounded to the nearest of eight 45° sectors.
     */
    public static String compassKeyFor(double x, double z) {
        double fromX = -x;
        double fromZ = -z;
        // atan2(x, -z) gives a bearing of 0° for north (−z) and 90° for east (+x), measured
        // clockwise.
        double angle = Math.toDegrees(Math.atan2(fromX, -fromZ));
        // This shifts the result from the −180° to 180° range into 0° to 360°.
        if (angle < 0) angle += 360.0;
        // The % 8 wraps angles of 337.5° and above back round to "n". For example, 350° rounds to
        // 8, which wraps to 0.
        int idx = (int) Math.round(angle / 45.0) % 8;
        return COMPASS_KEYS[idx];
    }

    /** Strength label key for a wind intensity. */
    private static String strengthKeyFor(double intensity) {
        // This branch is only reached through direct calls, since buildReading returns early on
        // calm.
        if (intensity < CALM_THRESHOLD) return "becalmed";
        if (intensity < LIGHT_AIR_THRESHOLD) return "light_air";
        if (intensity < LIGHT_BREEZE_THRESHOLD) return "light_breeze";
        if (intensity < MODERATE_BREEZE_THRESHOLD) return "moderate_breeze";
        if (intensity < STRONG_BREEZE_THRESHOLD) return "strong_breeze";
        return "gale";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.tfc_item_barrels_and_more.wind_gauge.desc")
                .m_130940_(ChatFormatting.GRAY));
    }
}
