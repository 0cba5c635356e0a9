package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's VertexFormat: skeleton, members added from the mod's callers.
public class VertexFormat {

    public enum Mode {
        ;
    }
}
