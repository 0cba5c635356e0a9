package net.minecraftforge.client.event;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

// Stand-in for Forge's EntityRenderersEvent: client mod-bus events that register model layers and renderers.
public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {

    // Each registered definition goes into the client's EntityModelSet, where bakeLayer finds it.
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            // Runs the supplier at once; Forge keeps it until layers are baked.
            Minecraft.m_91087_().m_167973_().putLayer(layer, supplier.get());
        }
    }

    // Entity renderers go into the game's EntityRenderers, as Forge's event does.
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            EntityRenderers.register(type, provider);
        }
    }
}
