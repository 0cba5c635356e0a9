/*
 * Groups the propeller listeners of one ship, keyed by ship-space block position, and passes each
 * physics tick on to every one of them with the same ship, level and time step. The map is a
 * ConcurrentHashMap, so iterating its values during a tick does not fail if entries are put or
 * removed meanwhile.
 */
package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.ShipPhysicsListener;
import org.valkyrienskies.core.api.world.PhysLevel;

public final class PropellerListenerSet implements ShipPhysicsListener {

    private final Map<BlockPos, PropellerPhysicsListener> propellers = new ConcurrentHashMap<>();

    /**
     * A second listener at the same position replaces the first.
     */
    public void put(BlockPos shipPos, PropellerPhysicsListener listener) {
        propellers.put(shipPos, listener);
    }

    public void remove(BlockPos shipPos) {
        propellers.remove(shipPos);
    }

    public PropellerPhysicsListener get(BlockPos shipPos) {
        return propellers.get(shipPos);
    }

    public boolean isEmpty() {
        return propellers.isEmpty();
    }

    public Collection<PropellerPhysicsListener> values() {
        return propellers.values();
    }

    @Override
    public void physTick(PhysShip physShip, PhysLevel physLevel) {
        // Uses the same fixed 0.05-second step that each propeller listener uses by default.
        physTick(physShip, physLevel, 0.05);
    }

    public void physTick(PhysShip physShip, PhysLevel physLevel, double delta) {
        // Each listener applies its own spin-down and thrust, so all of them receive the same
        // delta.
        for (PropellerPhysicsListener listener : propellers.values()) {
            listener.physTick(physShip, physLevel, delta);
        }
    }
}
