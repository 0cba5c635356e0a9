package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's BufferBuilder: takes the vertices of one batch and keeps none, as nothing is drawn.
public class BufferBuilder implements VertexConsumer {
    // begin: starts an empty batch
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }
}
