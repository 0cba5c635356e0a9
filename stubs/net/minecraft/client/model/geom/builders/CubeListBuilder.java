package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's CubeListBuilder: collects the cubes of a part, each with the texture offset set before it.
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return m_171488_(x, y, z, width, height, depth, CubeDeformation.f_171458_);
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
            CubeDeformation deformation) {
        cubes.add(new CubeDefinition(texU, texV, x, y, z, width, height, depth, deformation));
        return this;
    }

    List<CubeDefinition> cubes() {
        // This stub returns the live list rather than the game's immutable copy, so boxes added
        // after a part is defined still reach that part.
        return cubes;
    }
}
