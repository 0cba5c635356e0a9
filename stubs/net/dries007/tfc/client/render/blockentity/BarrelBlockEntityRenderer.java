package net.dries007.tfc.client.render.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.minecraft.client.renderer.MultiBufferSource;

// Stand-in for TerraFirmaCraft's BarrelBlockEntityRenderer: draws a barrel's contents; the stand-in draws nothing.
// render(...) is kept under its plain name because mixins target it by that name.
public class BarrelBlockEntityRenderer implements net.minecraft.client.renderer.blockentity.BlockEntityRenderer<BarrelBlockEntity> {

    public void render(BarrelBlockEntity barrel, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int combinedLight, int combinedOverlay) {
    }

    @Override
    public void m_6922_(BarrelBlockEntity barrel, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int combinedLight, int combinedOverlay) {
        render(barrel, partialTicks, poseStack, buffers, combinedLight, combinedOverlay);
    }
}
