package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

// Stand-in for Minecraft's LevelRenderer: draws nothing, so a section marked for a rebuild needs no work.
public class LevelRenderer {
    // getLightColor: packed light (block light << 4 | sky light << 20). There is no light engine, so the sky is
    // always fully lit and the block light is what the block at the position gives off.
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int blockLight = level.m_8055_(pos).m_60791_();
        return blockLight << 4 | 15 << 20;
    }

    // setSectionDirty
    public void m_109770_(int sectionX, int sectionY, int sectionZ) {
    }
}
