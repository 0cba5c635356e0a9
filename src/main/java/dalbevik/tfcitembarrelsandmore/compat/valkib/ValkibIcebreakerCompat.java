package dalbevik.tfcitembarrelsandmore.compat.valkib;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

/**
 * Valkib Icebreaker compatibility.
 *
 * Periodically scans ships near players for blocks tagged
 * {@code tfc_item_barrels_and_more:icebreaker}. Around every such block this handler
 * destroys any blocks tagged {@code valkib:breakables} within a configurable radius in
 * world space.
 */
public final class ValkibIcebreakerCompat {

    /** Tag marking ship blocks that break ice around them. */
    private static final TagKey<Block> ICEBREAKER_TAG = TagKey.m_203882_(
            Registries.f_256747_,
            new ResourceLocation("tfc_item_barrels_and_more", "icebreaker")
    );

    /** Valkib's own tag of blocks it considers breakable. */
    private static final TagKey<Block> VALKIB_BREAKABLES_TAG = TagKey.m_203882_(
            Registries.f_256747_,
            new ResourceLocation("valkib", "breakables")
    );

    /** Counts ticks since the last scan to implement the configurable interval. */
    private int tickCounter = 0;

    /**
     * Fires once per server tick. Returns immediately unless the icebreaker feature is
     * enabled and enough ticks have elapsed since the last scan.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only act on the END phase to avoid double-processing within the same tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Checked before the counter moves, so while the feature is disabled tickCounter stays
        // frozen and the first scan after enabling waits a full interval again.
        if (!TIBAMConfig.COMMON.icebreakerEnabled.get()) return;

        tickCounter++;
        // With an interval of 20 the scan runs on every 20th END tick; an interval of 1 or less
        // scans every tick because the counter reaches it at once.
        if (tickCounter < TIBAMConfig.COMMON.icebreakerScanIntervalTicks.get()) return;
        tickCounter = 0;

        MinecraftServer server = event.getServer();
        double radius = TIBAMConfig.COMMON.icebreakerPlayerSearchRadius.get();

        for (ServerLevel level : server.m_129785_()) {
            // Skip dimensions with no players online to avoid pointless work on the server.
            if (level.m_6907_().isEmpty()) continue;

            // Track processed ship IDs so a ship near multiple players is only scanned once.
            Set<Long> scannedShipIds = new HashSet<>();

            for (ServerPlayer player : level.m_6907_()) {
                // The player's bounding box is grown by radius on every side, so a radius of 64
                // gives a box about 128 blocks wide plus the player's own width.
                AABB searchArea = player.m_20191_().m_82400_(radius);

                for (Ship ship : VSGameUtilsKt.getShipsIntersecting(level, searchArea)) {
                    // Set.add returns false for an ID already seen in this level, so overlapping
                    // player search boxes never trigger a second scan of the same ship.
                    if (scannedShipIds.add(ship.getId())) {
                        scanShip(level, ship);
                    }
                }
            }
        }
    }

    /**
     * Iterates every block inside a ship's voxel AABB, and for any block carrying the
     * icebreaker tag, clears all Valkib-breakable blocks in a surrounding cube of radius
     * {@link TIBAMConfig.Common#icebreakerBreakRadius}.
     */
    private void scanShip(ServerLevel level, Ship ship) {
        // Ships without a voxel AABB are skipped entirely.
        AABBic voxelAABB = ship.getShipAABB();
        if (voxelAABB == null) return;

        // Reuse one mutable pos per ship to avoid per-block allocation.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Bounds are inclusive on both ends, so the cost grows with the full ship volume; every
        // block in the box is read each scan.
        for (int x = voxelAABB.minX(); x <= voxelAABB.maxX(); x++) {
            for (int y = voxelAABB.minY(); y <= voxelAABB.maxY(); y++) {
                for (int z = voxelAABB.minZ(); z <= voxelAABB.maxZ(); z++) {
                    pos.m_122178_(x, y, z);

                    // Non-icebreaker blocks are skipped; pos is mutable, so breakNearbyIce must
                    // not keep a reference to it past the call.
                    if (!level.m_8055_(pos).m_204336_(ICEBREAKER_TAG)) continue;

                    // Found an icebreaker-tagged block on the ship.
                    breakNearbyIce(level, ship, pos);
                }
            }
        }
    }

    /**
     * Converts a ship-space block position to world space, then clears every block in a
     * cube around it that is tagged {@code valkib:breakables}.
     */
    private void breakNearbyIce(ServerLevel level, Ship ship, BlockPos shipPos) {
        // Transform the centre of the ship-space block to world space using VS2's API.
        Vec3 worldCenter = VSGameUtilsKt.toWorldCoordinates(ship, Vec3.m_82512_(shipPos));

        // Floor to the containing world-space block position used as the cube's centre.
        BlockPos center = new BlockPos(
                Mth.m_14107_(worldCenter.f_82479_),
                Mth.m_14107_(worldCenter.f_82480_),
                Mth.m_14107_(worldCenter.f_82481_)
        );

        // A radius of r clears a (2r+1)^3 cube; r = 2 checks 125 positions per icebreaker block,
        // and r = 0 checks only the centre block.
        int r = TIBAMConfig.COMMON.icebreakerBreakRadius.get();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();

        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    scan.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);

                    // Only blocks carrying the breakables tag are destroyed; any other block
                    // inside the cube is left alone.
                    if (!level.m_8055_(scan).m_204336_(VALKIB_BREAKABLES_TAG)) continue;

                    // dropBlock=false: the block is removed without dropping items.
                    level.m_46961_(scan, false);
                }
            }
        }
    }
}
