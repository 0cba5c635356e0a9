package dalbevik.tfcitembarrelsandmore.common;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.items.AirHoseItem;
import dalbevik.tfcitembarrelsandmore.common.items.DiveSuitArmorItem;

/**
 * Server-side tick handlers that supply air to a full dive suit and tether the player to the
 * compressor hose length.
 */
public class TIBAMDiveSuitEvents {
    // Lasts longer than the one-second refresh interval so the effect does not lapse in between.
    private static final int EFFECT_DURATION_TICKS = 30;

    @SubscribeEvent
    public void onPlayerTickAir(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases; acting only on END avoids running
        // twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;

        // Server-side only
        if (player.m_9236_().f_46443_) return;

        // Run logic every 20 ticks (1 second)
        if (player.f_19797_ % 20 != 0) return;

        // Check if player is wearing full diving suit
        if (!isWearingFullDiveSuit(player)) return;

        // Check if player is submerged in water
        if (!player.m_204029_(FluidTags.f_13131_)) return;

        // Find the connected air compressor
        @Nullable AirCompressorBlockEntity compressor = findConnectedCompressor(player);
        if (compressor == null) return;

        // Drain air from the compressor
        int wanted = TIBAMConfig.SERVER.diveSuitAirPerSecond.get();
        // drainAir may return less than wanted; any positive amount still grants a full refresh,
        // while zero lets the effect run out.
        int drained = compressor.drainAir(wanted);

        if (drained <= 0) return;

        // Grant Water Breathing briefly; it is refreshed every second while air is supplied
        player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, EFFECT_DURATION_TICKS, 0, true, false, true));
    }

    private static boolean isWearingFullDiveSuit(Player player) {
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // All four slots must hold a DiveSuitArmorItem; any empty or other item disqualifies.
            if (!(player.m_6844_(slot).m_41720_() instanceof DiveSuitArmorItem)) return false;
        }
        return true;
    }

    @Nullable
    private static AirCompressorBlockEntity findConnectedCompressor(Player player) {
        Level level = player.m_9236_();
        // Compressors are looked up by the player's UUID, and a player may be linked to several of
        // them.
        Set<GlobalPos> linked = AirCompressorBlockEntity.getLinkedCompressors(player.m_20148_());
        for (GlobalPos pos : linked) {
            // Positions in other dimensions are skipped, since the block entity lookup uses this
            // level only.
            if (!pos.m_122640_().equals(level.m_46472_())) continue;
            // Unloaded chunks are skipped so the lookup never forces a chunk to load.
            if (!level.m_46749_(pos.m_122646_())) continue;
            if (!(level.m_7702_(pos.m_122646_()) instanceof AirCompressorBlockEntity be)) continue;
            // First linked compressor in this dimension that confirms the connection wins; set
            // iteration order decides ties.
            if (be.isPlayerConnected(player)) return be;
        }
        return null;
    }

    // Tethers the player to the hose length. When they would stray beyond it, clamp them onto the
    // surface of the tether sphere around the hose port (cancel radial motion + position correct).
    @SubscribeEvent
    public void onPlayerTickTether(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().f_46443_) return;
        // Needed for the connection field used to teleport the player.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // Unlike the air check, this ignores dive suit, water and isPlayerConnected, so any linked
        // loaded compressor tethers the player.
        AirCompressorBlockEntity compressor = findLinkedCompressor(player);
        if (compressor == null) return;

        int range = AirHoseItem.getRange(compressor.getTotalHoseCount());
        // A zero or negative range disables the tether instead of pinning the player onto the
        // port.
        if (range <= 0) return;

        Vec3 hosePort = compressor.hosePortPos();
        Vec3 pos = player.m_20182_();
        Vec3 outward = pos.m_82546_(hosePort);
        double dist = outward.m_82553_();

        // dist is greater than range here, and range is positive, so dividing by dist below is
        // never by zero.
        if (dist <= range) return;

        // Radial unit vector pointing outward from the port
        Vec3 unit = outward.m_82490_(1.0 / dist);
        Vec3 clamped = hosePort.m_82549_(unit.m_82490_(range));

        // Cancel outward radial velocity
        Vec3 vel = player.m_20184_();
        double outwardSpeed = vel.m_82526_(unit);
        // Only the outward part is removed; inward and tangential motion is kept so the player can
        // still swim back or circle.
        if (outwardSpeed > 0) {
            player.m_20256_(vel.m_82546_(unit.m_82490_(outwardSpeed)));
        }

        // Snap the player's position to the sphere surface
        serverPlayer.f_8906_.m_9774_(clamped.f_82479_, clamped.f_82480_, clamped.f_82481_,
            player.m_146908_(), player.m_146909_());
    }

    /**
     * Returns the first linked loaded compressor in this dimension without checking its hose
     * count; the caller rejects it through the range check.
     */
    @Nullable
    private static AirCompressorBlockEntity findLinkedCompressor(Player player) {
        Level level = player.m_9236_();
        Set<GlobalPos> linked = AirCompressorBlockEntity.getLinkedCompressors(player.m_20148_());
        for (GlobalPos pos : linked) {
            if (!pos.m_122640_().equals(level.m_46472_())) continue;
            if (!level.m_46749_(pos.m_122646_())) continue;
            if (!(level.m_7702_(pos.m_122646_()) instanceof AirCompressorBlockEntity be)) continue;
            return be;
        }
        return null;
    }
}
