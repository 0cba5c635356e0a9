/*
 * Maps rig UUIDs to live RigLinkable objects so links stored as UUIDs can be resolved. register,
 * find and all use one map, and the Client variants use a second map, through the same private
 * helpers. Registering an existing UUID replaces its earlier entry.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

// UUID -> RigLinkable registry, one map per logical side. Entries are weak references;
// collected entries are dropped when they are next looked up.
public final class RigLinkRegistry {
    private RigLinkRegistry() {}

    /**
     * ConcurrentHashMap iterators are weakly consistent, so pruning through the iterator in all
     * cannot throw ConcurrentModificationException.
     */
    private static final Map<UUID, WeakReference<RigLinkable>> REGISTRY = new ConcurrentHashMap<>();
    private static final Map<UUID, WeakReference<RigLinkable>> CLIENT_REGISTRY = new ConcurrentHashMap<>();

    public static void register(UUID uuid, RigLinkable linkable) {
        REGISTRY.put(uuid, new WeakReference<>(linkable));
    }

    @Nullable
    public static RigLinkable find(UUID uuid) {
        return find(REGISTRY, uuid);
    }

    public static Collection<RigLinkable> all() {
        return all(REGISTRY);
    }

    // Separate client-side registry so client instances never mix with server ones.
    public static void registerClient(UUID uuid, RigLinkable linkable) {
        CLIENT_REGISTRY.put(uuid, new WeakReference<>(linkable));
    }

    @Nullable
    public static RigLinkable findClient(UUID uuid) {
        return find(CLIENT_REGISTRY, uuid);
    }

    public static Collection<RigLinkable> allClient() {
        return all(CLIENT_REGISTRY);
    }

    @Nullable
    private static RigLinkable find(Map<UUID, WeakReference<RigLinkable>> registry, UUID uuid) {
        WeakReference<RigLinkable> ref = registry.get(uuid);
        if (ref == null) return null;
        RigLinkable linkable = ref.get();
        // A cleared reference is removed on lookup, so a stale UUID costs one extra miss and then
        // reads as absent.
        if (linkable == null) registry.remove(uuid);
        return linkable;
    }

    private static Collection<RigLinkable> all(Map<UUID, WeakReference<RigLinkable>> registry) {
        // Builds a new list of the referents still reachable, pruning cleared entries through the
        // iterator; later changes to the map do not affect the returned list.
        List<RigLinkable> result = new ArrayList<>(registry.size());
        Iterator<Map.Entry<UUID, WeakReference<RigLinkable>>> it = registry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, WeakReference<RigLinkable>> entry = it.next();
            RigLinkable linkable = entry.getValue().get();
            if (linkable == null) {
                it.remove();
                continue;
            }
            result.add(linkable);
        }
        return result;
    }
}
