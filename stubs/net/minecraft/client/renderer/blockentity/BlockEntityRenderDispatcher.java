package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

// Stand-in for Minecraft's BlockEntityRenderDispatcher: the client's renderer of each block entity type, made from
// the registered providers on each resource reload.
public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    // onResourceManagerReload (the stand-in needs no resource manager): one fresh renderer per registered type
    public void reload() {
        renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context());
    }

    // The renderers the last reload made, by type (read by the start and tests).
    public Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers() {
        return renderers;
    }

    // getRenderer: null for a type without a renderer
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }

    // render: draws a placed block entity with the light at its position and no overlay, if its type has a renderer
    public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        // The game also checks the type is valid for the state and the camera's distance; not
        // here.
        if (renderer != null && blockEntity.m_58898_()) {
            int light = LevelRenderer.m_109541_(blockEntity.m_58904_(), blockEntity.m_58899_());
            renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, light, OverlayTexture.f_118083_);
        }
    }
}
