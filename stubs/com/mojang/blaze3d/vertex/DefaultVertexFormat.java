package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's DefaultVertexFormat: skeleton, members added from the mod's callers.
public class DefaultVertexFormat {
}
