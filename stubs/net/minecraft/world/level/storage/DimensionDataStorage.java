package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// Stand-in for Minecraft's DimensionDataStorage: a level's named SavedData, saved to and loaded from one CompoundTag
// (name -> the data's tag) instead of files.
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private CompoundTag stored = new CompoundTag();

    // The cached data, else the data read from the loaded tag, else a new one; it is kept under the name.
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = get(load, name);
        if (data == null) {
            data = create.get();
            set(name, data);
        }
        return data;
    }
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { return computeIfAbsent(load, create, name); }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null && stored.m_128441_(name)) {
            data = load.apply(stored.m_128469_(name));
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    // Everything this storage holds, as the world save would write it.
    public CompoundTag save() {
        CompoundTag out = stored.m_6426_();
        cache.forEach((name, data) -> out.m_128365_(name, data.m_7176_(new CompoundTag())));
        return out;
    }

    // Replaces what this storage holds with a saved tag; data is read from it when first asked for.
    public void load(CompoundTag tag) {
        cache.clear();
        stored = tag.m_6426_();
    }
}
