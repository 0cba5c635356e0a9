package net.minecraft.client.renderer.block;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

// Stand-in for Minecraft's ModelBlockRenderer: puts a model's quads into the consumer (position by the pose, the
// colour, light and overlay given).
public class ModelBlockRenderer {
    private static final Direction[] SIDES = Direction.values();

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
            float red, float green, float blue, int packedLight, int packedOverlay, ModelData data,
            RenderType renderType) {
        // The game seeds the quad choice with 42 for every face.
        RandomSource random = RandomSource.m_216327_();
        for (Direction side : SIDES) {
            random.m_188584_(42L);
            putQuads(pose, consumer, model.getQuads(state, side, random, data, renderType), red, green, blue,
                    packedLight, packedOverlay);
        }
        random.m_188584_(42L);
        putQuads(pose, consumer, model.getQuads(state, null, random, data, renderType), red, green, blue,
                packedLight, packedOverlay);
    }

    private static void putQuads(PoseStack.Pose pose, VertexConsumer consumer, List<BakedQuad> quads,
            float red, float green, float blue, int packedLight, int packedOverlay) {
        for (BakedQuad quad : quads) {
            int[] data = quad.m_111303_();
            int stride = data.length / 4;
            for (int i = 0; i < 4; i++) {
                int at = i * stride;
                // Only position, colour, overlay and light are written, and the colour goes on
                // every quad; the game's renderer also writes texture coordinates and normals, and
                // tints only quads with a tint index.
                consumer.m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[at]), Float.intBitsToFloat(data[at + 1]),
                                Float.intBitsToFloat(data[at + 2]))
                        .m_85950_(red, green, blue, 1.0F)
                        .m_86008_(packedOverlay)
                        .m_85969_(packedLight)
                        .m_5752_();
            }
        }
    }
}
