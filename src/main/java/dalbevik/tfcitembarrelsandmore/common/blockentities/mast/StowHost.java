package dalbevik.tfcitembarrelsandmore.common.blockentities.mast;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Per-fitting stow animation state on a rig block entity - which sails are stowed and when the
 * transition started. The progress is lerped between the held and the stowed pose over a short window.
 */
public interface StowHost {

    String TAG_STOW_STATES = "StowStates";
    String TAG_STOW_KEY = "Key";
    String TAG_STOW_STOWED = "Stowed";
    String TAG_STOW_FROM = "From";
    String TAG_STOW_START = "Start";

    /** Ticks for one held<->stowed transition. */
    int DURATION_TICKS = 40;

    /** One fitting's stow animation: its stowed flag, start progress, and start clock time. */
    record StowState(boolean stowed, float fromProgress, long startTick) {
        /**
         * Takes a double so a partial-tick render time can be passed, not just whole ticks.
         */
        public float progressAt(double now) {
            float target = stowed ? 1f : 0f;
            // The fraction is clamped to 0..1, so a clock before the start holds the start pose
            // and one past 40 ticks holds the target. For example, 10 ticks after starting from
            // 0.2 toward stowed gives 0.2 + 0.8 * 0.25 = 0.4.
            double along = Math.max(0, Math.min(1, (now - startTick) / (double) DURATION_TICKS));
            return (float) (fromProgress + (target - fromProgress) * along);
        }
    }

    /** Per-fitting stow animation state, keyed by a per-sail key. */
    Map<String, StowState> getStowStates();

    /** Sets the stow state for {@code key}. */
    void setStowState(String key, StowState state);

    /** Shared save path - every host stores its stow states the same way. */
    static void saveStowStates(CompoundTag tag, Map<String, StowState> states) {
        ListTag list = new ListTag();
        for (var e : states.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128359_(TAG_STOW_KEY, e.getKey());
            c.m_128379_(TAG_STOW_STOWED, e.getValue().stowed());
            c.m_128350_(TAG_STOW_FROM, e.getValue().fromProgress());
            c.m_128356_(TAG_STOW_START, e.getValue().startTick());
            list.add(c);
        }
        tag.m_128365_(TAG_STOW_STATES, list);
    }

    /** Shared load path - the counterpart to {@link #saveStowStates}. */
    static Map<String, StowState> loadStowStates(CompoundTag tag) {
        Map<String, StowState> states = new LinkedHashMap<>();
        // Only a list of compounds is read; anything else leaves the map empty.
        if (tag.m_128425_(TAG_STOW_STATES, 9)) {
            ListTag list = tag.m_128437_(TAG_STOW_STATES, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag c = list.m_128728_(i);
                String key = c.m_128461_(TAG_STOW_KEY);
                // Entries with a missing key read as an empty string and are skipped, so they
                // never overwrite a real entry.
                if (!key.isEmpty()) {
                    states.put(key, new StowState(c.m_128471_(TAG_STOW_STOWED),
                            c.m_128457_(TAG_STOW_FROM), c.m_128454_(TAG_STOW_START)));
                }
            }
        }
        return states;
    }
}
