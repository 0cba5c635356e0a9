package com.mojang.blaze3d.vertex;

// Stand-in for Minecraft's Tesselator: skeleton, members added from the mod's callers.
public class Tesselator {
}
