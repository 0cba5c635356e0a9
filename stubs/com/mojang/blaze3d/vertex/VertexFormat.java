package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's VertexFormat: a named vertex layout; carries no elements.
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS
    }
}
