package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's BufferBuilder: collects the vertices of one batch; counts them instead of storing them.
public class BufferBuilder implements VertexConsumer {
    private int vertices;

    // begin: starts an empty batch
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = 0;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    // Ends the batch: returns the count of vertices it held.
    int end() {
        int count = vertices;
        vertices = 0;
        return count;
    }
}
