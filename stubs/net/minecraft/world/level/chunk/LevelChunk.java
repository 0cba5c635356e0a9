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

    public Level getLevel() { return level; }
    public Level m_62953_() { return getLevel(); }
    public ChunkPos getPos() { return pos; }
    public ChunkPos m_7697_() { return getPos(); }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return level.blockEntitiesIn(pos); }
    public Map<BlockPos, BlockEntity> m_62954_() { return getBlockEntities(); }
}
