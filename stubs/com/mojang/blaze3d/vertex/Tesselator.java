package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's Tesselator: the one shared buffer for immediate drawing; ending it "draws" the batch.
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();

    // getInstance
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    // getBuilder
    public BufferBuilder m_85915_() {
        return builder;
    }

    // end: draws the batch (here: nothing)
    public void m_85914_() {
    }
}
