package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's TextureAtlasSprite: one named texture of an atlas; carries no pixels.
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    @Override
    public String toString() {
        return "sprite " + name;
    }
}
