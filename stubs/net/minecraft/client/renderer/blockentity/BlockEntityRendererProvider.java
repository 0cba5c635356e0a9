package net.minecraft.client.renderer.blockentity;

// Stand-in for Minecraft's BlockEntityRendererProvider: builds a renderer from the renderer context.
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    public static class Context {
    }
}
