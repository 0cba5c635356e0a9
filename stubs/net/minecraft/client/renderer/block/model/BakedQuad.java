package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

// Stand-in for Minecraft's BakedQuad: one baked face; holds what it is given. The vertex data holds 4 vertices
// of equal size, each starting with its x, y, z as float bits (as in the game's block format).
public class BakedQuad {
    private final int[] vertices;
    private final int tintIndex;
    private final Direction direction;
    private final TextureAtlasSprite sprite;
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }

    // getVertices
    public int[] m_111303_() {
        return vertices;
    }

    // getDirection
    public Direction m_111306_() {
        return direction;
    }
}
