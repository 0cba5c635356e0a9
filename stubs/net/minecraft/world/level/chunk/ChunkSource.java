package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's ChunkSource: hands out a level's chunks (all of them are loaded in the stand-in).
public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }

    // getChunkNow
    @Nullable
    public LevelChunk m_7131_(int chunkX, int chunkZ) { return level.m_7232_(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null; }
}
