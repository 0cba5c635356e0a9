package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

// Stand-in for Minecraft's MultiBufferSource: gives the vertex consumer for a render type.
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    default VertexConsumer getBuffer(RenderType renderType) {
        return m_6299_(renderType);
    }

    // The game's batching buffer source; this one counts the vertices ended in each render type and draws nothing.
    public static class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> vertices = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new VertexConsumer() {
                @Override
                public void m_5752_() {
                    vertices.merge(renderType, 1, Integer::sum);
                }
            };
        }

        // endBatch of one render type
        public void m_109912_(RenderType renderType) {
        }

        public int vertexCount(RenderType renderType) {
            return vertices.getOrDefault(renderType, 0);
        }
    }
}
