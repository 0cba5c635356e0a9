package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

// Stand-in for Minecraft's SimpleSoundInstance: a one-shot sound with fixed volume and pitch.
public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random) {
        super(event, source, random);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
    }
}
