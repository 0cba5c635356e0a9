package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's TextureAtlasSprite: one named texture of an atlas, with its place (u0..u1, v0..v1) in the
// atlas; carries no pixels. A sprite not stitched at a place covers the whole atlas (0..1).
public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation name) {
        this(name, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    // getU0
    public float m_118409_() {
        return u0;
    }

    // getU1
    public float m_118410_() {
        return u1;
    }

    // getV0
    public float m_118411_() {
        return v0;
    }

    // getV1
    public float m_118412_() {
        return v1;
    }

    // getU: a pixel offset 0..16 across the sprite, turned into an atlas u
    public float m_118367_(double u) {
        return u0 + (u1 - u0) * (float) u / 16.0F;
    }

    // getV: a pixel offset 0..16 down the sprite, turned into an atlas v
    public float m_118393_(double v) {
        return v0 + (v1 - v0) * (float) v / 16.0F;
    }

    @Override
    public String toString() {
        return "sprite " + name;
    }
}
