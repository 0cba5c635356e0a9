package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.ShipPhysicsListener;
import org.valkyrienskies.core.api.world.PhysLevel;

/**
 * Per-ship container for {@link WaterPaddlePhysicsListener}s, keyed by the
 * paddle block's {@link BlockPos}. Registered as a VS ship attachment —
 * multiple paddles on the same ship live here together.
 */
public final class WaterPaddleListenerSet implements ShipPhysicsListener {

    /**
     * Concurrent map, because entries are changed from the server thread while the physics thread
     * iterates them.
     */
    private final Map<BlockPos, WaterPaddlePhysicsListener> paddles = new ConcurrentHashMap<>();

    public void put(BlockPos shipPos, WaterPaddlePhysicsListener listener) {
        // One listener per position; putting at an occupied position replaces the old listener.
        paddles.put(shipPos, listener);
    }

    public void remove(BlockPos shipPos) {
        paddles.remove(shipPos);
    }

    public WaterPaddlePhysicsListener get(BlockPos shipPos) {
        return paddles.get(shipPos);
    }

    public Collection<WaterPaddlePhysicsListener> values() {
        return paddles.values();
    }

    /**
     * The overload without a delta assumes one 20 Hz game tick of 0.05 s.
     */
    @Override
    public void physTick(PhysShip physShip, PhysLevel physLevel) {
        physTick(physShip, physLevel, 0.05);
    }

    // Forwards the physics tick delta to every paddle.
    @Override
    public void physTick(PhysShip physShip, PhysLevel physLevel, double delta) {
        // Iteration is weakly consistent: a paddle added or removed during a tick may or may not
        // get that tick.
        for (WaterPaddlePhysicsListener lis : paddles.values()) {
            lis.physTick(physShip, physLevel, delta);
        }
    }
}
