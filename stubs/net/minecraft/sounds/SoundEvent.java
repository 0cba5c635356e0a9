package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's SoundEvent: a sound id with an optional fixed range.
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
        this.range = range;
        this.newSystem = newSystem;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }
    public static SoundEvent m_262824_(ResourceLocation location) { return createVariableRangeEvent(location); }

    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location, range, true); }

    public ResourceLocation getLocation() { return location; }

    // How far the sound carries at the given volume (variable range grows with volume above 1).
    public float getRange(float volume) {
        if (newSystem) return range;
        return volume > 1.0F ? 16.0F * volume : 16.0F;
    }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
