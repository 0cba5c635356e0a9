package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's TerrainParticle: a block-chip particle of a block state.
public class TerrainParticle extends TextureSheetParticle {

    // The game takes the sprite from the state's block model; the stand-in has no models, so none is set.
    public TerrainParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, BlockState state) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
