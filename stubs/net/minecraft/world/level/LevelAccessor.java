package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's LevelAccessor: a level that can be written to (blocks) and has time and randomness.
public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }

    boolean m_7471_(BlockPos pos, boolean isMoving);

    long m_46467_();

    default long getGameTime() { return m_46467_(); }

    RandomSource m_213780_();

    default RandomSource getRandom() { return m_213780_(); }
}
