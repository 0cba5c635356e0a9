/*
 * Gives a physics listener its ship's position, velocity and matrix, and records each applied
 * force with its world point (or null) in a list, where nothing turns it into motion.
 */
package org.valkyrienskies.core.impl.ships;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.bodies.properties.BodyKinematics;
import org.valkyrienskies.core.api.ships.PhysShip;

// Stand-in for Valkyrien Skies's PhysShip: reads its ship's state and keeps every force applied to it in a list.
public class PhysShipImpl implements PhysShip {
    private final ShipImpl ship;
    private final List<AppliedForce> forces = new ArrayList<>();

    PhysShipImpl(ShipImpl ship) {
        this.ship = ship;
    }

    @Override
    public BodyKinematics getKinematics() {
        Vector3dc position = ship.getTransform().getPositionInWorld();
        Vector3dc velocity = new Vector3d(ship.getVelocity());
        Matrix4dc toWorld = ship.getTransform().getShipToWorld();
        return new BodyKinematics() {
            @Override
            public Vector3dc getPosition() {
                return position;
            }

            @Override
            public Vector3dc getVelocity() {
                return velocity;
            }

            @Override
            public Matrix4dc getToWorld() {
                return toWorld;
            }
        };
    }

    @Override
    public boolean isStatic() {
        return ship.isStatic();
    }

    @Override
    public double getMass() {
        return ship.getInertiaData().getMass();
    }

    @Override
    public void applyWorldForce(Vector3dc force, Vector3dc worldPos) {
        forces.add(new AppliedForce(new Vector3d(force), new Vector3d(worldPos)));
    }

    @Override
    public void applyInvariantForce(Vector3dc force) {
        forces.add(new AppliedForce(new Vector3d(force), null));
    }

    public List<AppliedForce> forces() {
        return forces;
    }

    // A force in world space; position is null for a force through the centre of mass.
    public record AppliedForce(Vector3dc force, Vector3dc position) {
    }
}
