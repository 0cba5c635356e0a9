package dalbevik.tfcitembarrelsandmore.client.renderer.mast;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Torn-wood particle for mast yard/boom blocks.
 *
 * <p>Thin wrapper over {@link TerrainParticle} that replaces the sprite picked from the block state with the one
 * handed in by the caller.</p>
 */
public class MastTerrainParticle extends TerrainParticle {
    public MastTerrainParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, BlockState state, TextureAtlasSprite sprite) {
        // The parent picks a sprite from the block state; it is replaced right after.
        super(level, x, y, z, xSpeed, ySpeed, zSpeed, state);
        // The given sprite lets chips show the cell's wood instead of the host block's texture.
        this.m_108337_(sprite);
    }
}
