package net.minecraft.client.renderer.block;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's BlockRenderDispatcher: hands out the block model renderer and the model of a block state.
public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() {
        return modelRenderer;
    }

    public ModelBlockRenderer getModelRenderer() {
        return m_110937_();
    }

    // getBlockModel: the baked model of the state's variant in the client's model manager
    public BakedModel m_110910_(BlockState state) {
        return Minecraft.m_91087_().m_91304_().getModel(BlockModelShaper.m_110895_(state));
    }
}
