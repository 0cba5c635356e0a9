package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.LoadedShip;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public final class VSCompat {

    /**
     * True only when Valkyrien Skies is installed; callers should check it before touching other
     * VS types.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded("valkyrienskies");
    }

    /**
     * Returns null when the position is not on a loaded ship or the ship is not a server-side one.
     */
    public static LoadedServerShip getShipAt(Level level, BlockPos pos) {
        LoadedShip ship = VSGameUtilsKt.getLoadedShipManagingPos(level, pos);
        return ship instanceof LoadedServerShip serverShip ? serverShip : null;
    }

    /**
     * Returns the loaded server ship whose world-space hull the entity stands on or in, or null.
     */
    public static LoadedServerShip getShipUnder(Level level, Entity entity) {
        return shipUnder(level, entity, LoadedServerShip.class);
    }

    /**
     * A ship manages shipyard positions while an entity on its deck stands in world space, so the
     * ship is found by its world bounds. The entity's box reaches one block below its feet to meet
     * the deck it stands on.
     */
    private static <T extends Ship> T shipUnder(Level level, Entity entity, Class<T> kind) {
        for (Ship ship : VSGameUtilsKt.getShipsIntersecting(level, entity.m_20191_().m_82363_(0, -1, 0))) {
            if (kind.isInstance(ship)) return kind.cast(ship);
        }
        return null;
    }

    /**
     * Returns null when no ship manages the position; callers must treat null as not on a ship.
     */
    public static Vec3 getShipVelocity(Level level, BlockPos pos) {
        return velocityOf(VSGameUtilsKt.getShipManagingPos(level, pos));
    }

    /**
     * The velocity of the ship whose world-space hull the entity stands on or in, on the client or
     * the server, or null when there is none.
     */
    public static Vec3 getShipVelocity(Level level, Entity entity) {
        return velocityOf(shipUnder(level, entity, Ship.class));
    }

    private static Vec3 velocityOf(Ship ship) {
        if (ship == null) return null;
        Vector3dc v = ship.getVelocity();
        return new Vec3(v.x(), v.y(), v.z());
    }

    /**
     * Rotates a world direction into the ship frame with no translation; null when the position is
     * not on a ship.
     */
    public static Vec3 worldDirectionToShipLocal(Level level, BlockPos pos, Vec3 worldDir) {
        Ship ship = VSGameUtilsKt.getShipManagingPos(level, pos);
        if (ship == null) return null;
        Vector3d local = ship.getWorldToShip().transformDirection(new Vector3d(worldDir.f_82479_, worldDir.f_82480_, worldDir.f_82481_));
        return new Vec3(local.x, local.y, local.z);
    }

    /**
     * Boxed so that null can mean not on a ship.
     */
    public static Long getShipId(Level level, BlockPos pos) {
        Ship ship = VSGameUtilsKt.getShipManagingPos(level, pos);
        return ship != null ? ship.getId() : null;
    }

    /**
     * Positions not on a ship are returned unchanged, so the result is always usable as a world
     * position.
     */
    public static Vec3 shipLocalToWorld(Level level, BlockPos pos, Vec3 shipLocalPos) {
        Ship ship = VSGameUtilsKt.getShipManagingPos(level, pos);
        return ship != null ? VSGameUtilsKt.toWorldCoordinates(ship, shipLocalPos) : shipLocalPos;
    }

    /**
     * Interpret a spawn coordinate as a position local to the ship containing
     * {@code anchor}. If no ship is nearby, or VS isn't installed, the coords
     * pass through unchanged.
     */
    public static Vec3 spawnPosToWorld(Level level, BlockPos anchor, double x, double y, double z) {
        // Returns before any VS class is used, so spawning works without VS installed.
        if (!isLoaded()) return new Vec3(x, y, z);
        return shipLocalToWorld(level, anchor, new Vec3(x, y, z));
    }

    private VSCompat() {}
}
