package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;

// Stand-in for Minecraft's ParticleEngine: keeps the particles added to it; nothing is ticked or drawn. A block's
// break and hit particles are its client extensions' (in the client's level); the stand-in makes no default ones.
public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void m_107344_(Particle particle) {
        particles.add(particle);
    }

    // destroy: the particles of a block broken at pos
    public void m_107355_(BlockPos pos, BlockState state) {
        IClientBlockExtensions.of(state).addDestroyEffects(state, Minecraft.m_91087_().f_91073_, pos, this);
    }

    // Forge: the particles of a block being hit
    public void addBlockHitEffects(BlockPos pos, BlockHitResult target) {
        BlockState state = Minecraft.m_91087_().f_91073_.m_8055_(pos);
        IClientBlockExtensions.of(state).addHitEffects(state, Minecraft.m_91087_().f_91073_, target, this);
    }

    public List<Particle> particles() {
        return particles;
    }
}
