package org.valkyrienskies.core.api.bodies.properties;

import org.joml.Matrix4dc;
import org.joml.Vector3dc;

// Stand-in for Valkyrien Skies's BodyKinematics: position, velocity and ship-to-world matrix of a body.
public interface BodyKinematics {
    Vector3dc getPosition();

    Vector3dc getVelocity();

    Matrix4dc getToWorld();
}
