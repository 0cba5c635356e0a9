package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

// Stand-in for Minecraft's Particle: a client-side effect at a position with a speed; it does not move or draw.
public class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;

    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        f_107208_ = level;
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
        f_107215_ = xSpeed;
        f_107216_ = ySpeed;
        f_107217_ = zSpeed;
    }

    public ClientLevel level() {
        return f_107208_;
    }

    public double[] position() {
        return new double[] {f_107212_, f_107213_, f_107214_};
    }

    public double[] speed() {
        return new double[] {f_107215_, f_107216_, f_107217_};
    }
}
