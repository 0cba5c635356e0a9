package org.valkyrienskies.core.api.ships.properties;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

// Stand-in for Valkyrien Skies's ShipTransform: where a ship is and how it is turned, with the matrices between ship and world space.
public final class ShipTransform {
    private final Vector3dc positionInWorld;
    private final Matrix4dc shipToWorld;
    private final Matrix4dc worldToShip;

    // positionInShip is the ship-space point that sits at positionInWorld.
    public ShipTransform(Vector3dc positionInWorld, Vector3dc positionInShip, Quaterniondc rotation) {
        this.positionInWorld = new Vector3d(positionInWorld);
        Matrix4d toWorld = new Matrix4d()
                .translate(positionInWorld)
                .rotate(rotation)
                .translate(-positionInShip.x(), -positionInShip.y(), -positionInShip.z());
        this.shipToWorld = toWorld;
        this.worldToShip = new Matrix4d(toWorld).invert();
    }

    public Vector3dc getPositionInWorld() {
        return positionInWorld;
    }

    public Matrix4dc getShipToWorld() {
        return shipToWorld;
    }

    public Matrix4dc getWorldToShip() {
        return worldToShip;
    }
}
