package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's TextureAtlas: sprites by name; unknown names give the missing sprite, as in the game.
public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missingSprite = new TextureAtlasSprite(new ResourceLocation("missingno"));

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        return sprites.getOrDefault(name, missingSprite);
    }

    // Where the stand-in texture loading (or a test) puts a stitched sprite.
    public TextureAtlasSprite addSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, TextureAtlasSprite::new);
    }
}
