package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

// Stand-in for Minecraft's BakedModel: a baked block or item model. The default methods are Forge's
// IForgeBakedModel additions, which fall back on the vanilla ones.
public interface BakedModel {
    // getQuads: the quads of one face (side null: the faces not culled by a neighbour)
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    // useAmbientOcclusion
    boolean m_7541_();

    // isGui3d
    boolean m_7539_();

    // usesBlockLight
    boolean m_7547_();

    // isCustomRenderer
    boolean m_7521_();

    // getParticleIcon
    TextureAtlasSprite m_6160_();

    // getOverrides
    ItemOverrides m_7343_();

    // getTransforms
    ItemTransforms m_7442_();

    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data,
            RenderType renderType) {
        return m_213637_(state, side, random);
    }

    default boolean useAmbientOcclusion(BlockState state) {
        return m_7541_();
    }

    default boolean useAmbientOcclusion(BlockState state, RenderType renderType) {
        return useAmbientOcclusion(state);
    }

    default TextureAtlasSprite getParticleIcon(ModelData data) {
        return m_6160_();
    }

    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        return modelData;
    }
}
