package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

// Stand-in for Minecraft's SoundInstance: a sound the client sound manager plays.
public interface SoundInstance {
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }

    public enum Attenuation {
        NONE,
        LINEAR
    }
}
