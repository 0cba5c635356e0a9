package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

// Stand-in for Minecraft's ModelBlockRenderer: draws nothing, counts the models it was asked to render.
public class ModelBlockRenderer {
    private int renderedModels;

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay, ModelData data,
            RenderType renderType) {
        renderedModels++;
    }

    public int renderedModels() {
        return renderedModels;
    }
}
