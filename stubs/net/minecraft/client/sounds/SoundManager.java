package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

// Stand-in for Minecraft's SoundManager: plays nothing, keeps the sounds it was asked to play; each client tick
// ticks the tickable ones still playing and lets go of those that stopped.
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        playing.add(sound);
    }

    // tick
    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : new ArrayList<>(playing)) {
            // Plain sounds end after one tick here, not once played out.
            if (!(sound instanceof TickableSoundInstance tickable)) {
                playing.remove(sound);
                continue;
            }
            if (!tickable.m_7801_()) tickable.m_7788_();
            if (tickable.m_7801_()) playing.remove(sound);
        }
    }

    // isActive
    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    public List<SoundInstance> played() {
        return played;
    }
}
