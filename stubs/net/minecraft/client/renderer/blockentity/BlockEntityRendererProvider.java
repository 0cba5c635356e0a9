package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

// Stand-in for Minecraft's BlockEntityRendererProvider: builds a renderer from the renderer context.
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    // What a renderer may take at creation; the stand-in reaches the client's parts through Minecraft.
    public static class Context {
        // bakeLayer: a fresh part tree of a layer registered by RegisterLayerDefinitions
        public ModelPart m_173582_(ModelLayerLocation layer) {
            return Minecraft.m_91087_().m_167973_().m_171103_(layer);
        }
    }
}
