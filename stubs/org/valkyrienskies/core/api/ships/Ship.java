package org.valkyrienskies.core.api.ships;

import org.joml.Matrix4dc;
import org.joml.Vector3dc;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;

// Stand-in for Valkyrien Skies's Ship: id, transform, velocity and the ship-space block area it manages.
public interface Ship {
    long getId();

    ShipTransform getTransform();

    Vector3dc getVelocity();

    // Ship-space block bounds, max inclusive; null for a ship without blocks.
    AABBic getShipAABB();

    default Matrix4dc getShipToWorld() {
        return getTransform().getShipToWorld();
    }

    default Matrix4dc getWorldToShip() {
        return getTransform().getWorldToShip();
    }
}
