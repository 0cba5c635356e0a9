package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

// Stand-in for Minecraft's MultiBufferSource: gives the vertex consumer for a render type.
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    public static class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new VertexConsumer() {
            };
        }
    }
}
