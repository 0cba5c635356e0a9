/*
 * Holds a ship's id, inclusive block area, transform, velocity, mass, drag settings and
 * attachments keyed by class; physTick clears the last step's recorded forces and calls each
 * attachment that is a ShipPhysicsListener, and nothing moves the ship.
 */
package org.valkyrienskies.core.impl.ships;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBi;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.DragController;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.ShipPhysicsListener;
import org.valkyrienskies.core.api.ships.properties.ShipInertiaData;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.core.api.world.PhysLevel;

// Stand-in for Valkyrien Skies's server ship: holds what it is given (area, transform, velocity, mass, attachments); no solver.
public class ShipImpl implements LoadedServerShip {
    private static final PhysLevel PHYS_LEVEL = new PhysLevel() {
    };

    private final long id;
    private AABBic shipAABB;
    private ShipTransform transform;
    private final Vector3d velocity = new Vector3d();
    private final ShipInertiaData inertia;
    private final DragController dragController = new DragController();
    private boolean isStatic;
    private final Map<Class<?>, Object> attachments = new LinkedHashMap<>();
    private final PhysShipImpl physShip = new PhysShipImpl(this);

    // The ship manages the ship-space blocks in area; its transform starts as identity (ship space = world space).
    public ShipImpl(long id, AABBic area, double mass) {
        this.id = id;
        this.shipAABB = new AABBi(area);
        this.inertia = new ShipInertiaData(mass);
        this.transform = new ShipTransform(new Vector3d(), new Vector3d(), new Quaterniond());
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public ShipTransform getTransform() {
        return transform;
    }

    public void setTransform(ShipTransform transform) {
        this.transform = transform;
    }

    @Override
    public Vector3dc getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector3dc v) {
        velocity.set(v);
    }

    @Override
    public AABBic getShipAABB() {
        return shipAABB;
    }

    // Bounds are inclusive block coordinates (joml's containsPoint excludes the edges).
    public boolean managesPos(int x, int y, int z) {
        AABBic a = shipAABB;
        return a != null && x >= a.minX() && x <= a.maxX() && y >= a.minY() && y <= a.maxY()
                && z >= a.minZ() && z <= a.maxZ();
    }

    @Override
    public ShipInertiaData getInertiaData() {
        return inertia;
    }

    @Override
    public DragController getDragController() {
        return dragController;
    }

    public boolean isStatic() {
        return isStatic;
    }

    @Override
    public <T> T getAttachment(Class<T> type) {
        return type.cast(attachments.get(type));
    }

    @Override
    public <T> T getOrPutAttachment(Class<T> type, Supplier<T> factory) {
        return type.cast(attachments.computeIfAbsent(type, t -> factory.get()));
    }

    // One physics step: clears the forces of the last step, then calls every attachment that listens to physics.
    public PhysShipImpl physTick() {
        physShip.forces().clear();
        for (Object attachment : attachments.values().toArray()) {
            if (attachment instanceof ShipPhysicsListener listener) {
                listener.physTick(physShip, PHYS_LEVEL);
            }
        }
        return physShip;
    }
}
