package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ItemRenderer: draws item stacks; draws nothing, counts the stacks it was asked to draw.
public class ItemRenderer {
    private int renderedStacks;

    // renderStatic
    public void m_269128_(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        renderedStacks++;
    }

    public int renderedStacks() {
        return renderedStacks;
    }
}
