package net.minecraft.client.resources.sounds;

// Stand-in for Minecraft's TickableSoundInstance: a sound ticked each client tick until it stops.
public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
