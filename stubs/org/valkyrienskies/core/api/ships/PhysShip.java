package org.valkyrienskies.core.api.ships;

import org.joml.Vector3dc;
import org.valkyrienskies.core.api.bodies.properties.BodyKinematics;

// Stand-in for Valkyrien Skies's PhysShip: the ship as the physics tick sees it; forces go to the ship.
public interface PhysShip {
    BodyKinematics getKinematics();

    boolean isStatic();

    double getMass();

    // Force and point of application in world space.
    void applyWorldForce(Vector3dc force, Vector3dc worldPos);

    // Force in world space through the centre of mass.
    void applyInvariantForce(Vector3dc force);
}
