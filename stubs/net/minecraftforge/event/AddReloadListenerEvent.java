package net.minecraftforge.event;

// Stand-in for Forge's AddReloadListenerEvent: posted on the Forge bus when the server loads its data, after tags and
// recipes; a listener names a data folder, and the loader hands it every JSON file there by id.

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final Map<String, BiConsumer<ResourceLocation, JsonObject>> listeners = new LinkedHashMap<>();

    /** folder is the path under data/<namespace>/, e.g. "tfc/fuels". */
    public void addListener(String folder, BiConsumer<ResourceLocation, JsonObject> reader) {
        // Forge takes a PreparableReloadListener instead; here a repeated folder replaces its
        // reader.
        listeners.put(folder, reader);
    }

    public Map<String, BiConsumer<ResourceLocation, JsonObject>> getListeners() {
        return listeners;
    }
}
