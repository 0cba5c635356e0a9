package org.valkyrienskies.core.api.ships;

import org.valkyrienskies.core.api.world.PhysLevel;

// Stand-in for Valkyrien Skies's ShipPhysicsListener: an attachment called on each physics tick of its ship.
public interface ShipPhysicsListener {
    void physTick(PhysShip physShip, PhysLevel physLevel);

    default void physTick(PhysShip physShip, PhysLevel physLevel, double delta) {
        physTick(physShip, physLevel);
    }
}
