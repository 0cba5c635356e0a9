package net.dries007.tfc.client.render.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.minecraft.client.renderer.MultiBufferSource;

// Stand-in for TerraFirmaCraft's BarrelBlockEntityRenderer: draws a barrel's contents; the stand-in draws nothing.
// render(...) is kept under its plain name because mixins target it by that name; the host's m_6922_ reaches it.
public class BarrelBlockEntityRenderer implements net.minecraft.client.renderer.blockentity.BlockEntityRenderer<BarrelBlockEntity> {

    @Override
    public void render(BarrelBlockEntity barrel, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int combinedLight, int combinedOverlay) {
    }
}
