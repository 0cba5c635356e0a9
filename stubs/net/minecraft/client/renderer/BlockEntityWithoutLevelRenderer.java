package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: draws special items; the base draws nothing.
public class BlockEntityWithoutLevelRenderer {
    // The game draws its own special items (chests, shields...) with these; the stand-in draws none.
    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher,
            EntityModelSet entityModelSet) {
    }

    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight, int packedOverlay) {
    }
}
