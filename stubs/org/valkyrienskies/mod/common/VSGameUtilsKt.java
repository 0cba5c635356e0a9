/*
 * Keeps each level's ships in a weakly keyed map and scans the list in insertion order: a ship
 * manages a block inside its inclusive area, and intersection tests that area's box in world
 * space.
 */
package org.valkyrienskies.mod.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.joml.primitives.AABBd;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.LoadedShip;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.impl.ships.ShipImpl;

// Stand-in for Valkyrien Skies's VSGameUtilsKt: the ships of each level, found by the ship-space block they manage.
public final class VSGameUtilsKt {
    private static final Map<Level, List<ShipImpl>> SHIPS = new WeakHashMap<>();

    // How a test (or the stand-in ship assembly) puts a ship into a level.
    public static void addShip(Level level, ShipImpl ship) {
        SHIPS.computeIfAbsent(level, l -> new ArrayList<>()).add(ship);
    }

    public static void removeShip(Level level, Ship ship) {
        List<ShipImpl> ships = SHIPS.get(level);
        if (ships != null) {
            ships.remove(ship);
        }
    }

    public static List<ShipImpl> getShips(Level level) {
        return SHIPS.getOrDefault(level, List.of());
    }

    public static LoadedShip getLoadedShipManagingPos(Level level, BlockPos pos) {
        for (ShipImpl ship : getShips(level)) {
            if (ship.managesPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
                return ship;
            }
        }
        return null;
    }

    public static Ship getShipManagingPos(Level level, BlockPos pos) {
        return getLoadedShipManagingPos(level, pos);
    }

    public static Vec3 toWorldCoordinates(Ship ship, Vec3 shipPos) {
        Vector3d world = ship.getShipToWorld().transformPosition(new Vector3d(shipPos.f_82479_, shipPos.f_82480_, shipPos.f_82481_));
        return new Vec3(world.x, world.y, world.z);
    }

    // Ships whose world-space bounds (their block area carried through the transform) meet the box.
    public static Iterable<Ship> getShipsIntersecting(Level level, AABB box) {
        AABBd query = new AABBd(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_);
        List<Ship> found = new ArrayList<>();
        for (ShipImpl ship : getShips(level)) {
            AABBic area = ship.getShipAABB();
            if (area != null && worldBounds(area, ship.getShipToWorld()).intersectsAABB(query)) {
                found.add(ship);
            }
        }
        return found;
    }

    private static AABBd worldBounds(AABBic area, Matrix4dc shipToWorld) {
        // Adding one to each max covers the far block: blocks 0 to 2 give a box from 0 to 3 before
        // the transform.
        AABBd bounds = new AABBd(area.minX(), area.minY(), area.minZ(), area.maxX() + 1, area.maxY() + 1, area.maxZ() + 1);
        return bounds.transform(shipToWorld);
    }
}
