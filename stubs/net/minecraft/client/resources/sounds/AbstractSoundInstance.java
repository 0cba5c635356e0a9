package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

// Stand-in for Minecraft's AbstractSoundInstance: the event, source, position, volume and pitch of a sound.
public abstract class AbstractSoundInstance implements SoundInstance {
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    /**
     * Drops its arguments; Minecraft stores the event, source and random.
     */
    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
    }

    // getVolume and getPitch, which the sound engine reads each tick to play the sound
    public float m_7769_() {
        return f_119573_;
    }

    public float m_7783_() {
        return f_119574_;
    }
}
