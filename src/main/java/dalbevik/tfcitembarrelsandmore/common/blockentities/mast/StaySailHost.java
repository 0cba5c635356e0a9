package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Staysail cloth storage on a mast-like host, kept as a per-anchor cloth progress.
 */
public interface StaySailHost {

    String TAG_STAY_SAIL_PROGRESS = "StaySailProgress";
    String TAG_STAY_SAIL_CLOTH = "Cloth";

    /** Each staysail anchor mapped to its cloth progress. */
    Map<RigLink, Integer> getStaySailCloth();

    /** Adds one cloth level at a staysail anchor. */
    void addStaySailCloth(RigLink link);

    /** Clears a staysail anchor. */
    void clearStaySail(RigLink link);

    /** Shared save path - every host stores its staysail progress the same way. */
    static void saveStaySailProgress(CompoundTag tag, Map<RigLink, Integer> progress) {
        ListTag list = new ListTag();
        for (var e : progress.entrySet()) {
            CompoundTag c = e.getKey().toTag();
            c.m_128405_(TAG_STAY_SAIL_CLOTH, e.getValue());
            list.add(c);
        }
        tag.m_128365_(TAG_STAY_SAIL_PROGRESS, list);
    }

    /** Shared load path - the counterpart to {@link #saveStaySailProgress}. */
    static Map<RigLink, Integer> loadStaySailProgress(CompoundTag tag) {
        // A LinkedHashMap keeps anchors in their saved order across a save and load round trip.
        Map<RigLink, Integer> progress = new LinkedHashMap<>();
        // Tag type 9 is a list and 10 a compound, so a missing or wrongly typed entry yields an
        // empty map instead of a failure.
        if (tag.m_128425_(TAG_STAY_SAIL_PROGRESS, 9)) {
            ListTag list = tag.m_128437_(TAG_STAY_SAIL_PROGRESS, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag c = list.m_128728_(i);
                RigLink link = RigLink.fromTag(c);
                // Entries whose anchor cannot be read back are dropped; the cloth value defaults
                // to 0 when absent.
                if (link != null) progress.put(link, c.m_128451_(TAG_STAY_SAIL_CLOTH));
            }
        }
        return progress;
    }
}
