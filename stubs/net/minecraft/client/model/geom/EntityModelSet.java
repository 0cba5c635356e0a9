package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

// Stand-in for Minecraft's EntityModelSet: the layer definition of each registered model layer, baked on demand.
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    // Bakes a fresh ModelPart tree each call, as the game does.
    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition definition = layers.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.m_171564_();
    }

    // Where the stand-in client loading (the RegisterLayerDefinitions event) puts a layer's definition.
    public void putLayer(ModelLayerLocation layer, LayerDefinition definition) {
        layers.put(layer, definition);
    }
}
