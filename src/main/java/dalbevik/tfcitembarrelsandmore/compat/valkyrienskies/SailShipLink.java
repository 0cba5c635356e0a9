package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.LoadedServerShip;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.SailSurface;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

/**
 * The sail-physics half of mast scanning: links a mast's sail surfaces to the ship it sits on through the
 * ship's SailListenerSet attachment. Does nothing unless the sails listener is registered.
 */
public final class SailShipLink {
    private SailShipLink() {}

    /** Minimum game ticks between rechecks of the ship's length and helm direction. */
    private static final long HELM_RECHECK_TICKS = 100;

    /** Waterline length as a fraction of the ship's longest horizontal AABB extent. */
    private static final double WATERLINE_FRACTION = 0.9;

    /**
     * This is static and shared across all ships, so the failure is logged once per run, not once
     * per ship.
     */
    private static boolean helmScanFailedLogged = false;

    /**
     * Registers the current surface list against the ship, attaching the SailListenerSet on first contact
     * and detaching from the previously tracked ship when the mast now sits on another one. Returns the ship
     * to track: the passed value when sails are not registered, null when off-ship.
     */
    public static Object sync(Level level, BlockPos anchorPos, List<SailSurface> surfaces, Object trackedShip) {
        if (!VSRegistration.isSailsRegistered()) {
            return trackedShip;
        }
        LoadedServerShip ship = VSCompat.getShipAt(level, anchorPos);
        // A mast that moved to another ship, or off any ship, is first removed from the old ship's
        // set.
        if (trackedShip instanceof LoadedServerShip prev && (ship == null || prev.getId() != ship.getId())) {
            detach(anchorPos, prev);
        }
        if (ship == null) {
            return null;
        }
        // Keying on the immutable copy of the position keeps it from changing under the set's map.
        BlockPos mastKey = anchorPos.m_7949_();
        SailListenerSet set = ship.getAttachment(SailListenerSet.class);
        // An empty list removes the mast without creating an attachment on a ship that has none.
        if (surfaces.isEmpty()) {
            if (set != null) {
                set.removeMast(mastKey);
            }
            return ship;
        }
        // The attachment is created only when there are surfaces to register.
        if (set == null) {
            set = ship.getOrPutAttachment(SailListenerSet.class, SailListenerSet::new);
        }
        // A copy is stored, so later edits to the caller's list do not reach the physics thread.
        set.setMast(mastKey, List.copyOf(surfaces));
        refreshShipInfo(level, ship, set, anchorPos);
        return ship;
    }

    /** Removes this mast's surfaces from the previously tracked ship. */
    public static void detach(BlockPos anchorPos, Object trackedShip) {
        if (!VSRegistration.isSailsRegistered()) {
            return;
        }
        if (trackedShip instanceof LoadedServerShip prev) {
            SailListenerSet set = prev.getAttachment(SailListenerSet.class);
            if (set != null) {
                set.removeMast(anchorPos.m_7949_());
            }
        }
    }

    /**
     * Server-side: refreshes the waterline length and helm direction, at most once every
     * HELM_RECHECK_TICKS.
     */
    private static void refreshShipInfo(Level level, LoadedServerShip ship, SailListenerSet set, BlockPos anchorPos) {
        if (!(level instanceof ServerLevel world)) {
            return;
        }
        long now = level.m_46467_();
        // Every mast on the ship shares one timestamp through the set, so the recheck happens at
        // most once per 100 ticks per ship, not per mast. The stamp is added to rather than
        // subtracted, so the unset Long.MIN_VALUE can't overflow and the first scan runs at once.
        if (now < set.helmCheckedTick() + HELM_RECHECK_TICKS) {
            return;
        }
        set.markHelmChecked(now);

        // Waterline length from the longest horizontal extent of the ship's AABB.
        AABBic box = ship.getShipAABB();
        if (box != null) {
            // The +1 counts the last block's width, since the bounds give block coordinates, not
            // edges.
            double length = Math.max(box.maxX() - box.minX(), box.maxZ() - box.minZ()) + 1.0;
            set.setLengthMeters(length * WATERLINE_FRACTION);
        }

        // Without that mod no helm is searched for, so the ship has no heading and therefore no
        // keel force.
        if (!ModList.get().isLoaded("vs_sails")) {
            set.clearHelm();
            return;
        }

        try {
            double[] forward = HelmLocator.findForward(world, ship, anchorPos);
            if (forward == null) {
                set.clearHelm();
                return;
            }
            double sign = TIBAMConfig.COMMON.sailHelmFacingFlip.get() ? -1.0 : 1.0;
            set.setHelm(forward[0] * sign, forward[1] * sign);
        } catch (Exception | LinkageError e) {
            set.clearHelm();
            if (!helmScanFailedLogged) {
                helmScanFailedLogged = true;
                tfcitembarrelsandmore.LOGGER.warn(
                    "[TFC Maritime Travelers] Could not read the ship's helm direction — sails will push but have no keel. Cause: {}",
                    e.toString());
            }
        }
    }
}
