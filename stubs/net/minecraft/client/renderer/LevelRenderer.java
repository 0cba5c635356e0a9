package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

// Stand-in for Minecraft's LevelRenderer: draws nothing, records the sections marked for a rebuild.
public class LevelRenderer {
    // getLightColor: packed light (block light << 4 | sky light << 20). There is no light engine, so the sky is
    // always fully lit and the block light is what the block at the position gives off.
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int blockLight = level.m_8055_(pos).m_60791_();
        return blockLight << 4 | 15 << 20;
    }

    private final List<Section> dirtySections = new ArrayList<>();

    public void m_109770_(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(new Section(sectionX, sectionY, sectionZ));
    }

    public record Section(int x, int y, int z) {
    }
}
