package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

// Stand-in for Minecraft's BlockEntityRenderer: draws a block entity into the given buffers. The host calls the SRG
// names; each one's default hands on to the plain name, so a renderer overriding either name is reached.
public interface BlockEntityRenderer<T extends BlockEntity> {
    // render
    default void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
        render(blockEntity, partialTick, poseStack, buffers, packedLight, packedOverlay);
    }

    /**
     * Abstract in the game; a renderer overriding neither name draws nothing.
     */
    default void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
    }

    // getViewDistance
    default int m_142163_() {
        return getViewDistance();
    }

    default int getViewDistance() {
        return 64;
    }

    // shouldRenderOffScreen
    default boolean m_5932_(T blockEntity) {
        return shouldRenderOffScreen(blockEntity);
    }

    default boolean shouldRenderOffScreen(T blockEntity) {
        return false;
    }
}
