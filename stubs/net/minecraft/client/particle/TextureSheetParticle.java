/*
 * The public sprite() getter is an addition; the game's class keeps the sprite in its protected
 * field only.
 */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

// Stand-in for Minecraft's TextureSheetParticle: a particle drawn with one sprite of an atlas.
public class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    protected void m_108337_(TextureAtlasSprite sprite) {
        f_108321_ = sprite;
    }

    public TextureAtlasSprite sprite() {
        return f_108321_;
    }
}
