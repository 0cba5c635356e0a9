package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's LevelRenderer: draws nothing, records the sections marked for a rebuild.
public class LevelRenderer {
    private final List<Section> dirtySections = new ArrayList<>();

    public void m_109770_(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(new Section(sectionX, sectionY, sectionZ));
    }

    public List<Section> dirtySections() {
        return dirtySections;
    }

    public record Section(int x, int y, int z) {
    }
}
