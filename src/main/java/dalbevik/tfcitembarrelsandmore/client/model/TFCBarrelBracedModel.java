/*
 * Wraps a TFC barrel model and swaps in a braced model for each block position. getModelData
 * stores the block's position in the model data under BRACE_POS. getQuads reads it back through
 * resolveBraced and draws the braced model's quads only when a braced model was supplied and
 * BraceClientCache has an entry for that position. Otherwise it draws the TFC quads. Every other
 * model property is forwarded to the TFC model, except the custom-renderer flag, which is fixed to
 * false.
 */
package dalbevik.tfcitembarrelsandmore.client.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import dalbevik.tfcitembarrelsandmore.client.BraceClientCache;

public class TFCBarrelBracedModel implements BakedModel {
    /**
     * This key carries the position from getModelData to getQuads; it is read back in
     * resolveBraced.
     */
    public static final ModelProperty<BlockPos> BRACE_POS = new ModelProperty<>();

    private final BakedModel tfcModel;
    @Nullable
    private final BakedModel bracedModel;

    public TFCBarrelBracedModel(BakedModel tfcModel, @Nullable BakedModel bracedModel) {
        this.tfcModel = tfcModel;
        this.bracedModel = bracedModel;
    }

    @NotNull
    @Override
    public ModelData getModelData(@NotNull BlockAndTintGetter level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull ModelData modelData) {
        // The position is stored as an immutable copy, so a mutable position that the caller
        // reuses later cannot change the stored value.
        return modelData.derive().with(BRACE_POS, pos.m_7949_()).build();
    }

    @Override
    @NotNull
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand, @NotNull ModelData data, @Nullable RenderType renderType) {
        // When any condition in resolveBraced fails, the wrapped TFC model answers unchanged.
        if (!resolveBraced(data)) {
            return tfcModel.getQuads(state, side, rand, data, renderType);
        }
        return bracedModel.getQuads(state, side, rand, data, renderType);
    }

    @Override
    @NotNull
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand) {
        // Calls that carry no model data have no position to check, so they always get the plain
        // TFC quads, never the braced ones.
        return tfcModel.m_213637_(state, side, rand);
    }

    /**
     * Returns false when there is no braced model, when the model data has no position, or when
     * BraceClientCache has nothing for that position. The null check on bracedModel is what makes
     * the unconditional call in getQuads safe.
     */
    private boolean resolveBraced(@NotNull ModelData data) {
        if (bracedModel == null) return false;
        BlockPos pos = data.get(BRACE_POS);
        if (pos == null) return false;
        return BraceClientCache.get(pos) != null;
    }

    @Override public boolean m_7541_() { return tfcModel.m_7541_(); }
    @Override public boolean useAmbientOcclusion(BlockState state) { return tfcModel.useAmbientOcclusion(state); }
    @Override public boolean useAmbientOcclusion(BlockState state, RenderType renderType) { return tfcModel.useAmbientOcclusion(state, renderType); }
    @Override public boolean m_7539_() { return tfcModel.m_7539_(); }
    @Override public boolean m_7547_() { return tfcModel.m_7547_(); }
    /**
     * False means the block is drawn from the quads above rather than by a custom item renderer.
     */
    @Override public boolean m_7521_() { return false; }
    @Override public TextureAtlasSprite m_6160_() { return tfcModel.m_6160_(); }
    @Override public TextureAtlasSprite getParticleIcon(ModelData data) { return tfcModel.getParticleIcon(data); }
    @Override public ItemOverrides m_7343_() { return tfcModel.m_7343_(); }
    @Override public ItemTransforms m_7442_() { return tfcModel.m_7442_(); }
}
