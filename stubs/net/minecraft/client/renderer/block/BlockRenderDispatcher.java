package net.minecraft.client.renderer.block;

// Stand-in for Minecraft's BlockRenderDispatcher: hands out the block model renderer.
public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() {
        return modelRenderer;
    }
}
