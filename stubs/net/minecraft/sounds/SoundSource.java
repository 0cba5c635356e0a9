package net.minecraft.sounds;

// Stand-in for Minecraft's SoundSource: the sound categories (volume sliders) the mod plays under.
public enum SoundSource {
    MASTER,
    /**
     * Minecraft has more categories, so BLOCKS has another ordinal there.
     */
    BLOCKS
}
