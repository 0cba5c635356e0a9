package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's DefaultVertexFormat: the named vertex layouts.
public class DefaultVertexFormat {
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color");
}
