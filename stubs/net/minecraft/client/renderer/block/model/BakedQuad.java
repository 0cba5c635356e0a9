package net.minecraft.client.renderer.block.model;

// Stand-in for Minecraft's BakedQuad: one baked face; holds what it is given. The vertex data holds 4 vertices
// of equal size, each starting with its x, y, z as float bits (as in the game's block format).
public class BakedQuad {
    private final int[] vertices;

    public BakedQuad(int[] vertices) {
        this.vertices = vertices;
    }

    // getVertices
    public int[] m_111303_() {
        return vertices;
    }
}
