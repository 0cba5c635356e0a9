package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

// Stand-in for Minecraft's Particle: a client-side effect at a position with a speed; it does not move or draw.
public class Particle {

    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}
