package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public interface RigLinkable {
    String TAG_RIG_UUID = "RigUUID";
    String TAG_RIG_LINKS = "RigLinks";
    String TAG_LOCAL_SLOT = "Slot";

    UUID getRigUUID();

    Set<RigLink> getLinks(RigSlot slot);

    void addLink(RigSlot slot, RigLink link);

    void removeLink(RigSlot slot, RigLink link);

    // Whether `slot` may hold more than one link at the same time.
    boolean allowsMultipleLinks(RigSlot slot);

    // First link held in `slot`, or null if nothing is linked there. Callers needing
    // every link of a multi-link slot must use getLinks() directly.
    @Nullable
    default RigLink getLink(RigSlot slot) {
        // This relies on LinkedHashSet order, so a multi-link slot yields its oldest surviving
        // link.
        return getLinks(slot).stream().findFirst().orElse(null);
    }

    // Resolves the first link of `slot` through the server-side registry.
    @Nullable
    default RigLinkable resolveLink(RigSlot slot) {
        RigLink link = getLink(slot);
        // This looks only in the server registry, so on the client it finds nothing unless the
        // client instance was also registered there.
        return link != null ? RigLinkRegistry.find(link.targetUuid()) : null;
    }

    static UUID loadRigUUID(CompoundTag tag) {
        // Blocks saved without a rig UUID get a fresh one.
        return tag.m_128403_(TAG_RIG_UUID) ? tag.m_128342_(TAG_RIG_UUID) : UUID.randomUUID();
    }

    /**
     * Links are flattened into one list, each entry tagged with its local slot, e.g. two MASTHEAD
     * links become two entries with Slot MASTHEAD.
     */
    static void saveRigData(CompoundTag tag, UUID rigUUID, Map<RigSlot, Set<RigLink>> links) {
        tag.m_128362_(TAG_RIG_UUID, rigUUID);
        ListTag list = new ListTag();
        for (Map.Entry<RigSlot, Set<RigLink>> entry : links.entrySet()) {
            for (RigLink link : entry.getValue()) {
                CompoundTag entryTag = link.toTag();
                entryTag.m_128359_(TAG_LOCAL_SLOT, entry.getKey().name());
                list.add(entryTag);
            }
        }
        tag.m_128365_(TAG_RIG_LINKS, list);
    }

    static Map<RigSlot, Set<RigLink>> loadRigLinks(CompoundTag tag) {
        Map<RigSlot, Set<RigLink>> links = new EnumMap<>(RigSlot.class);
        // 9 = list tag, 10 = compound tag
        if (!tag.m_128425_(TAG_RIG_LINKS, 9)) return links;
        // Entries whose local slot or link cannot be parsed are skipped one by one, so the rest
        // still load.
        ListTag list = tag.m_128437_(TAG_RIG_LINKS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.m_128728_(i);
            RigSlot localSlot;
            try {
                localSlot = RigSlot.valueOf(entryTag.m_128461_(TAG_LOCAL_SLOT));
            } catch (IllegalArgumentException e) {
                continue;
            }
            RigLink link = RigLink.fromTag(entryTag);
            if (link != null) {
                links.computeIfAbsent(localSlot, s -> new LinkedHashSet<>()).add(link);
            }
        }
        return links;
    }
}
