/*
 * Spawns particles textured with a wood's stripped-log sprite, either for a broken block or a
 * struck face. Both public methods build the sprite and add MastTerrainParticle instances to the
 * given ParticleEngine. They do so only when the level is a ClientLevel; otherwise nothing spawns
 * and they return false.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer.mast;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

/** Helpers for spawning wood-themed particles when yard/boom blocks are destroyed or struck. */
public final class MastParticles {

    private MastParticles() {}

    private static TextureAtlasSprite sprite(TIBAMBlocks.Wood wood) {
        // A wood with mod "tfc" and id "oak" gives tfc:block/wood/stripped_log/oak, fetched from
        // the block atlas.
        final ResourceLocation texLoc = new ResourceLocation(wood.getMod(), "block/wood/stripped_log/" + wood.getId());
        return Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_).apply(texLoc);
    }

    /** Spawns a tight 4×4×4 peppering of wood chips for a destroyed cell. Returns true if the level is client-side. */
    public static boolean destroy(Level level, BlockPos pos, ParticleEngine manager, TIBAMBlocks.Wood wood) {
        if (level instanceof ClientLevel clientLevel) {
            final TextureAtlasSprite spr = sprite(wood);
            // A grid of 4 gives 4×4×4 = 64 particles per break.
            int grid = 4;
            for (int xi = 0; xi < grid; xi++) {
                for (int yi = 0; yi < grid; yi++) {
                    for (int zi = 0; zi < grid; zi++) {
                        // Places particles at cell centres (i + 0.5) / 4, which are 0.125, 0.375,
                        // 0.625 and 0.875 inside the block.
                        double x = pos.m_123341_() + (xi + 0.5) / grid;
                        double y = pos.m_123342_() + (yi + 0.5) / grid;
                        double z = pos.m_123343_() + (zi + 0.5) / grid;
                        // Speed is the offset from the block centre, so chips fly outward. For
                        // example, xi = 0 gives an x speed of 0.125 - 0.5 = -0.375. The block
                        // state is read at pos from the client level.
                        var particle = new MastTerrainParticle(clientLevel, x, y, z,
                                x - pos.m_123341_() - 0.5, y - pos.m_123342_() - 0.5, z - pos.m_123343_() - 0.5,
                                clientLevel.m_8055_(pos), spr);
                        manager.m_107344_(particle);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /** Spawns a single wood chip at the hit location. Returns true if the level is client-side. */
    public static boolean hit(Level level, BlockHitResult hit, ParticleEngine manager, TIBAMBlocks.Wood wood) {
        if (level instanceof ClientLevel clientLevel) {
            final BlockPos pos = hit.m_82425_();
            final TextureAtlasSprite spr = sprite(wood);
            // Places one particle at the exact hit point with zero speed.
            var particle = new MastTerrainParticle(clientLevel, hit.m_82450_().f_82479_, hit.m_82450_().f_82480_,
                    hit.m_82450_().f_82481_, 0.0, 0.0, 0.0, clientLevel.m_8055_(pos), spr);
            manager.m_107344_(particle);
            return true;
        }
        return false;
    }
}
