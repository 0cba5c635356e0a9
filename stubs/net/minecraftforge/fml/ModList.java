package net.minecraftforge.fml;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

// Stand-in for Forge's ModList: which mods are present; the loader sets the ids.
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Replaces the set of present mod ids. */
    public void setLoadedMods(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
