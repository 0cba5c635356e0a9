package net.minecraft.world.level.block;

// Stand-in for Minecraft's SoundType: a block's sound set; the stand-in plays no sounds, so it is known by name only.
public class SoundType {
    public static final SoundType f_56743_ = new SoundType("stone");
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56725_ = new SoundType("metal");
    public static final SoundType f_56762_ = new SoundType("lantern");
    public static final SoundType f_154663_ = new SoundType("copper");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "SoundType{" + name + "}"; }
}
