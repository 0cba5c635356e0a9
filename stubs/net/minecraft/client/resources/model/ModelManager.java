package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's ModelManager: baked models by id (block state variants under their
// ModelResourceLocation); unknown ids give the missing model, as in the game. The missing model has no quads here.
public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), Map.of(), false, false, false,
            new TextureAtlasSprite(new ResourceLocation("missingno")), ItemTransforms.f_111786_, ItemOverrides.f_111734_);

    // getMissingModel
    public BakedModel m_119409_() {
        return missingModel;
    }

    public BakedModel getModel(ResourceLocation id) {
        return models.getOrDefault(id, missingModel);
    }

    // The live model map, where the stand-in model loading puts baked models and which ModelEvent.ModifyBakingResult
    // hands to listeners, so a model they replace is what getModel returns.
    public Map<ResourceLocation, BakedModel> models() {
        return models;
    }
}
