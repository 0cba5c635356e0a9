package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's RenderSystem: the GL state calls; there is no GL, so each call is accepted and does nothing.
public class RenderSystem {
    public static void setShader(Supplier<ShaderInstance> supplier) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }
}
