package net.minecraft.world.level;

// Stand-in for Minecraft's LevelReader: block access plus chunk presence and build height.
public interface LevelReader extends BlockAndTintGetter {
    boolean m_7232_(int chunkX, int chunkZ);

    default boolean hasChunk(int chunkX, int chunkZ) { return m_7232_(chunkX, chunkZ); }

    int m_151558_();

    boolean m_5776_();
}
