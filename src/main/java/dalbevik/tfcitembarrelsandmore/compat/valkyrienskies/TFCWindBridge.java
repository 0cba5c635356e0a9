/*
 * Every configured number of server ticks, this finds the loaded ships near each player, reads the
 * TFC wind vector at each ship's world position, and sends the wind's horizontal direction and
 * scaled speed to that ship's drag controller. When the sail attachment is registered, it also
 * sends the same wind as a velocity to the ship's SailListenerSet. onServerTick throttles the work
 * and finds the ships, applyWindTo samples the wind and splits it into a direction and a speed,
 * and pushWindToSails forwards the result. The only state is the tick counter, which each instance
 * holds for itself.
 */
package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.util.HashSet;
import java.util.Set;

import net.dries007.tfc.util.climate.Climate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

/**
 * Drives VS's wind to follow TFC's climate wind vector.
 *
 * Every configured interval, for each loaded ship near any player, reads the
 * TFC wind vector at the ship's world position and pushes its direction and
 * scaled speed to the ship's drag controller and sail listeners.
 */
public final class TFCWindBridge {

    /**
     * Counts END-phase ticks since the last pass and goes back to 0 after each pass. With an
     * interval of 20, a pass runs on every 20th counted tick.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is counted, so each server tick advances the counter once rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        // When the bridge is disabled, the method returns before counting, so the counter keeps
        // its value until the bridge is enabled again.
        if (!TIBAMConfig.COMMON.windBridgeEnabled.get()) return;
        tickCounter++;
        // An interval of 1 or less runs a pass on every tick. With an interval of 5, the fifth
        // counted tick reaches 5, the pass runs and the counter resets.
        if (tickCounter < TIBAMConfig.COMMON.windBridgeIntervalTicks.get()) return;
        tickCounter = 0;

        MinecraftServer server = event.getServer();
        double speedScale = TIBAMConfig.COMMON.windBridgeSpeedScale.get();
        double radius = TIBAMConfig.COMMON.windBridgePlayerSearchRadius.get();
        for (ServerLevel level : server.m_129785_()) {
            // Ships are only found through player search boxes, so a level with no players can
            // yield none.
            if (level.m_6907_().isEmpty()) continue;
            // Dedup per-ship per-tick: a ship might be within several players'
            // AABBs at once. We process it once.
            Set<Long> handledShipIds = new HashSet<>();
            for (ServerPlayer player : level.m_6907_()) {
                AABB searchArea = player.m_20191_().m_82400_(radius);
                for (Ship ship : VSGameUtilsKt.getShipsIntersecting(level, searchArea)) {
                    if (!(ship instanceof LoadedServerShip loaded)) continue;
                    // Set.add returns false for an id already handled in this level's pass, so a
                    // ship inside two players' boxes gets its wind only once.
                    if (!handledShipIds.add(loaded.getId())) continue;
                    applyWindTo(level, loaded, speedScale);
                }
            }
        }
    }

    /**
     * A ship without a drag controller is skipped entirely, including its sails.
     */
    private void applyWindTo(ServerLevel level, LoadedServerShip ship, double speedScale) {
        if (ship.getDragController() == null) return;
        Vector3dc posInWorld = ship.getTransform().getPositionInWorld();
        BlockPos samplePos = new BlockPos(
                Mth.m_14107_(posInWorld.x()),
                Mth.m_14107_(posInWorld.y()),
                Mth.m_14107_(posInWorld.z()));
        // Sample TFC's wind field directly at the ship's current world position.
        Vec2 tfcWind = Climate.getWindVector(level, samplePos);
        // The horizontal length of the TFC vector. For example, components (3, 4) give 5.
        double magnitude = Math.sqrt(tfcWind.f_82470_ * tfcWind.f_82470_ + tfcWind.f_82471_ * tfcWind.f_82471_);
        // Near-zero wind sets the speed and the sail wind to zero without dividing by the tiny
        // magnitude. The last wind direction is left unchanged.
        if (magnitude < 1.0e-4) {
            ship.getDragController().setWindSpeed(0.0, "tfc_item_barrels_and_more");
            pushWindToSails(ship, 0.0, 0.0);
            return;
        }
        // This gives a unit direction: (3, 4) / 5 = (0.6, 0.8). With a speedScale of 2, the drag
        // controller gets a speed of 10 and the sails get (6, 8).
        double dirX = tfcWind.f_82470_ / magnitude;
        double dirZ = tfcWind.f_82471_ / magnitude;
        ship.getDragController().setWindDirection(dirX, 0.0, dirZ, "tfc_item_barrels_and_more");
        ship.getDragController().setWindSpeed(magnitude * speedScale, "tfc_item_barrels_and_more");
        pushWindToSails(ship, dirX * magnitude * speedScale, dirZ * magnitude * speedScale);
    }

    private static void pushWindToSails(LoadedServerShip ship, double windX, double windZ) {
        // Sails receive nothing unless their attachment type was registered and this ship carries
        // one.
        if (!VSRegistration.isSailsRegistered()) return;
        SailListenerSet sails = ship.getAttachment(SailListenerSet.class);
        if (sails != null) sails.setWind(windX, windZ);
    }
}
