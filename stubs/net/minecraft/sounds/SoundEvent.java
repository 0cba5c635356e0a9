package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's SoundEvent: a sound id with an optional fixed range.
public class SoundEvent {
    private final ResourceLocation location;

    /**
     * The range and newSystem arguments are dropped here; Minecraft's SoundEvent keeps both, and
     * its getRange reads them.
     */
    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }
    public static SoundEvent m_262824_(ResourceLocation location) { return createVariableRangeEvent(location); }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
