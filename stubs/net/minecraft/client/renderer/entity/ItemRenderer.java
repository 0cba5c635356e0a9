package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

// Stand-in for Minecraft's ItemRenderer: draws item stacks; counts the stacks it was asked to draw and hands those of
// items with a custom renderer (Forge's IClientItemExtensions, for builtin/entity models) to it; draws no others.
public class ItemRenderer {
    private int renderedStacks;

    // renderStatic
    public void m_269128_(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        renderedStacks++;
        // The game skips empty stacks and uses this only for custom-renderer models.
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        if (custom != null) custom.m_108829_(stack, displayContext, poseStack, buffers, packedLight, packedOverlay);
    }

    public int renderedStacks() {
        return renderedStacks;
    }
}
