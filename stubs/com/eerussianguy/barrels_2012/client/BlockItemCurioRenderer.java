package com.eerussianguy.barrels_2012.client;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

// Stand-in for Barrels 2012's BlockItemCurioRenderer: draws a worn block item as a block on the body model;
// subclasses name the block state drawn.
public class BlockItemCurioRenderer implements ICurioRenderer {

    public BlockItemCurioRenderer(BodyCurioModel model) {
    }

    // The block drawn for the worn stack; null draws nothing.
    public BlockState getBlock(LivingEntity entity, ItemStack stack) {
        return null;
    }

    @Override
    public void render(ItemStack stack, SlotContext slotContext, PoseStack poseStack, MultiBufferSource buffers, int light) {
        BlockState state = getBlock(slotContext.entity(), stack);
        if (state == null) return;
        BlockRenderDispatcher blocks = Minecraft.m_91087_().m_91289_();
        blocks.m_110937_().renderModel(poseStack.m_85850_(), buffers.m_6299_(Sheets.m_110790_()), state, blocks.m_110910_(state),
                1f, 1f, 1f, light, OverlayTexture.f_118083_, ModelData.EMPTY, Sheets.m_110790_());
    }

    // Bakes one of Barrels 2012's model layers; that mod's layer art is not here, so the part is empty.
    public static ModelPart bake(String name) {
        return new ModelPart(List.of(), Map.of());
    }
}
