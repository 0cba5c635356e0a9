package com.mojang.blaze3d.systems;

// Stand-in for Minecraft's RenderSystem: skeleton, members added from the mod's callers.
public class RenderSystem {
}
