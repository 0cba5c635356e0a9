package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's ModelManager: baked models by id; unknown ids give the missing model, as in the game.
public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missingModel = new BakedModel() {
    };

    public BakedModel getModel(ResourceLocation id) {
        return models.getOrDefault(id, missingModel);
    }

    // Where the stand-in model loading puts a baked model.
    public void putModel(ResourceLocation id, BakedModel model) {
        models.put(id, model);
    }
}
