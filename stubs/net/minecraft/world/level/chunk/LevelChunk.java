package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

// Stand-in for Minecraft's LevelChunk: a view of one 16x16 column of a level (its level, position and block entities).
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    // getLevel
    public Level m_62953_() { return level; }
    // getPos
    public ChunkPos m_7697_() { return pos; }

    // getBlockEntities
    public Map<BlockPos, BlockEntity> m_62954_() { return level.blockEntitiesIn(pos); }
}
