/*
 * Builds a HUD readout for the ship the player stands on: current horizontal speed in knots, a top
 * speed derived from installed propulsion versus ship mass, and a power verdict. The use override
 * builds the reading on the server and, when sneaking, also calls sendSailDetail. Each of these
 * looks up the ship through VSCompat on its own. installedRatedTonnage, massTonsFrom and
 * verdictKeyFor feed buildReading. Ships with no rated propulsion fall back to SailReadout's
 * summary.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerPhysicsListener;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailReadout;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.WaterPaddleListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.WaterPaddlePhysicsListener;

/**
 * Right-click HUD readout — speed (knots), top speed (knots), verdict — or, on
 * the sail-only branch, a sail summary line. Sneaking ALSO sends the per-sail
 * breakdown lines.
 *
 * <p>Same shape as {@link WindGaugeItem} but reads ships, not the wind.
 */
public class KnotMeterItem extends SizedItem {

    /** Knots per metre-per-second. */
    private static final double KNOTS_PER_MPS = 1.943_844_492_440_6;

    // Verdict bands — underpowered / well powered / overpowered.
    private static final double UNDERPOWERED_THRESHOLD = 0.9;
    private static final double OVERPOWERED_THRESHOLD = 1.15;

    public KnotMeterItem() {
        super(Size.SMALL, Weight.LIGHT);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only the server side builds anything, since the ship lookup yields a server ship; the
        // client just returns the result.
        if (!level.f_46443_) {
            player.m_5661_(buildReading(level, player), true);
            // A sneaking use produces both the HUD reading and the per-sail lines, which go to
            // chat as separate messages.
            if (player.m_6144_()) {
                sendSailDetail(level, player);
            }
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static Component buildReading(Level level, Player player) {
        // Without the ship physics mod, or with no ship under the player, the same gray no-vessel
        // message is returned.
        if (!VSCompat.isLoaded()) {
            return Component.m_237115_("message.tfc_item_barrels_and_more.knot_meter.no_vessel")
                    .m_130940_(ChatFormatting.GRAY);
        }
        LoadedServerShip ship = VSCompat.getShipUnder(level, player);
        if (ship == null) {
            return Component.m_237115_("message.tfc_item_barrels_and_more.knot_meter.no_vessel")
                    .m_130940_(ChatFormatting.GRAY);
        }

        // Ship velocity → current speed in knots.
        Vector3dc vel = ship.getVelocity();
        // Only x and z count, so climbing or sinking adds nothing; e.g. velocity (3, 5, 4) gives 5
        // m/s, about 9.7 knots.
        double speedMps = Math.sqrt(vel.x() * vel.x() + vel.z() * vel.z());
        double speedKnots = speedMps * KNOTS_PER_MPS;

        // Sum installed propulsion → top speed in knots, capped at the configured maximum.
        double installedRatedTonnage = installedRatedTonnage(ship);
        // A total of zero or less means no propeller or paddle contributes, e.g. none attached or
        // every paddle at a zero multiplier, so no top speed can be derived.
        if (installedRatedTonnage <= 0.0) {
            // Sail-only branch: show the ship's sail summary when it has sails.
            dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailReadout.Reading sails =
                    dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailReadout.read(ship);
            if (sails != null) {
                return dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailReadout.summary(sails)
                        .m_130940_(ChatFormatting.AQUA);
            }
            // With neither propulsion nor a sail reading, only the current speed is shown, to one
            // decimal.
            return Component.m_237110_("message.tfc_item_barrels_and_more.knot_meter.no_propulsion",
                    new Object[]{String.format("%.1f", speedKnots)})
                    .m_130940_(ChatFormatting.AQUA);
        }
        double massTons = massTonsFrom(ship);
        double capMps = TIBAMConfig.COMMON.maxShipSpeedMps.get();
        // A non-positive mass gives ratio 0, so the top speed is 0 and the verdict is
        // underpowered, with no division by zero.
        double ratio = massTons > 0 ? installedRatedTonnage / massTons : 0.0;
        // Top speed scales linearly with the ratio up to the configured cap; e.g. 30 rated tonnes
        // on a 40 000 kg ship (40 t) gives ratio 0.75, so 75% of the cap, while any ratio of 1 or
        // more gives the full cap.
        double shipTopSpeedMps = capMps * Math.min(1.0, ratio);
        double shipTopSpeedKnots = shipTopSpeedMps * KNOTS_PER_MPS;

        // The verdict uses the uncapped ratio, so a ship at ratio 1.0 to 1.15 already reaches the
        // cap yet is still called well powered.
        String verdictKey = verdictKeyFor(ratio);

        return Component.m_237110_(
                "message.tfc_item_barrels_and_more.knot_meter.reading",
                new Object[]{
                        String.format("%.1f", speedKnots),
                        String.format("%.1f", shipTopSpeedKnots),
                        Component.m_237115_("message.tfc_item_barrels_and_more.knot_meter." + verdictKey)
                })
                .m_130940_(ChatFormatting.AQUA);
    }

    /**
     * Shift-right click: send the per-sail breakdown lines from
     * {@link SailReadout}.
     */
    private static void sendSailDetail(Level level, Player player) {
        // Repeats the ship lookup because this runs separately from buildReading; with no ship
        // nothing extra is sent.
        if (!VSCompat.isLoaded()) return;
        LoadedServerShip ship = VSCompat.getShipUnder(level, player);
        if (ship == null) return;
        dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailReadout.Reading sails =
                dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailReadout.read(ship);
        // A null sail reading is reported as one gray chat line instead of a breakdown.
        if (sails == null) {
            player.m_213846_(
                    Component.m_237115_("message.tfc_item_barrels_and_more.knot_meter.sail_detail.none")
                            .m_130940_(ChatFormatting.GRAY));
            return;
        }
        // Each breakdown line is sent as its own chat message, in the order SailReadout.detail
        // returns them.
        for (Component line : dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailReadout.detail(sails)) {
            player.m_213846_(line);
        }
    }

    /** Σ brass/copper ratedTonnage + paddle ratedTonnage × thrustMultiplier. */
    private static double installedRatedTonnage(LoadedServerShip ship) {
        double total = 0.0;
        PropellerListenerSet propellers = ship.getAttachment(PropellerListenerSet.class);
        if (propellers != null) {
            // Any propeller type other than brass is rated at the copper tonnage.
            for (PropellerPhysicsListener p : propellers.values()) {
                total += (p.getType() == PropellerPhysicsListener.PropellerType.BRASS)
                        ? TIBAMConfig.COMMON.brassRatedTonnage.get()
                        : TIBAMConfig.COMMON.copperRatedTonnage.get();
            }
        }
        WaterPaddleListenerSet paddles = ship.getAttachment(WaterPaddleListenerSet.class);
        if (paddles != null) {
            double paddleRated = TIBAMConfig.COMMON.paddleRatedTonnage.get();
            for (WaterPaddlePhysicsListener p : paddles.values()) {
                // Each paddle adds the shared paddle rating scaled by its own multiplier; e.g.
                // rating 10 with multipliers 1.0 and 0.5 adds 15.
                total += paddleRated * p.getThrustMultiplier();
            }
        }
        return total;
    }

    private static double massTonsFrom(LoadedServerShip ship) {
        // Dividing by 1000 treats the mass as kilograms and gives tonnes, the unit of the rated
        // tonnages.
        return ship.getInertiaData().getMass() / 1000.0;
    }

    /**
     * Bands: below 0.9 is underpowered, 0.9 up to just under 1.15 is well powered, and 1.15 or
     * above is overpowered; e.g. 0.75, 1.0 and 1.2 map to those three in turn.
     */
    private static String verdictKeyFor(double ratio) {
        if (ratio < UNDERPOWERED_THRESHOLD) return "underpowered";
        if (ratio < OVERPOWERED_THRESHOLD) return "well_powered";
        return "overpowered";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Three description lines are appended after whatever the superclass adds.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.tfc_item_barrels_and_more.knot_meter.desc").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.tfc_item_barrels_and_more.knot_meter.unit").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.tfc_item_barrels_and_more.knot_meter.sails").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
