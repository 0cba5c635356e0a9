package net.dries007.tfc.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

// Stand-in for TerraFirmaCraft's DataManager: a table of data-driven definitions by id, filled by the loader from data JSON.
public class DataManager<T> {
    private final String name;
    private final Function<JsonObject, T> reader;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public DataManager(String name, Function<JsonObject, T> reader) {
        this.name = name;
        this.reader = reader;
    }

    /** The data folder the definitions are read from, under data/<namespace>/. */
    public String folder() {
        return "tfc/" + name;
    }

    public void load(ResourceLocation id, JsonObject json) {
        register(id, reader.apply(json));
    }

    public void register(ResourceLocation id, T value) {
        values.put(id, value);
    }

    @Override
    public String toString() {
        return "DataManager[" + name + "]";
    }

    public Collection<T> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    public void clear() {
        values.clear();
    }
}
