package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's BufferBuilder: skeleton, members added from the mod's callers.
public class BufferBuilder implements VertexConsumer {
}
