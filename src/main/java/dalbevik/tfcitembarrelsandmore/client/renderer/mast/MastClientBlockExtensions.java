/*
 * Gives blocks whose block entity is a MastCell break and hit particles in that cell's wood, drawn
 * through MastParticles. Each method returns the MastParticles result, which is true only on a
 * client level, and returns false when no MastCell is found.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer.mast;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastCell;

/**
 * Replaces the default break and hit particles with particles using the wood of the {@link MastCell} at the position.
 */
public enum MastClientBlockExtensions implements IClientBlockExtensions {
    INSTANCE;

    @Override
    public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        // Reads the wood from the block entity at pos, so this must run before that entity is
        // removed.
        if (level.m_7702_(pos) instanceof MastCell cell) {
            return MastParticles.destroy(level, pos, manager, cell.getWood());
        }
        return false;
    }

    @Override
    public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
        // Hits that are not block hits, or that land on a position without a MastCell, fall
        // through to false.
        if (target instanceof BlockHitResult hit
                && level.m_7702_(hit.m_82425_()) instanceof MastCell cell) {
            return MastParticles.hit(level, hit, manager, cell.getWood());
        }
        return false;
    }
}
