package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's ParticleEngine: keeps the particles added to it; nothing is ticked or drawn.
public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void m_107344_(Particle particle) {
        particles.add(particle);
    }

    public List<Particle> particles() {
        return particles;
    }
}
