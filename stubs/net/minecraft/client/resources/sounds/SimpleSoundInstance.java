package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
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

    // forUI: a quiet (0.25) sound of the master source, heard the same anywhere
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        SimpleSoundInstance instance = new SimpleSoundInstance(sound.value(), SoundSource.MASTER, 0.25F, pitch,
                SoundInstance.m_235150_());
        instance.f_119580_ = SoundInstance.Attenuation.NONE;
        instance.f_119582_ = true;
        return instance;
    }
}
