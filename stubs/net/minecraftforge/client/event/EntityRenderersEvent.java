package net.minecraftforge.client.event;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

// Stand-in for Forge's EntityRenderersEvent: client mod-bus events that register model layers and renderers.
public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {

    // Each registered definition goes into the client's EntityModelSet, where bakeLayer finds it.
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            Minecraft.m_91087_().m_167973_().putLayer(layer, supplier.get());
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
    }
}
