package net.minecraft.world.level.block;

// Stand-in for Minecraft's SoundType: a block's sound set; the stand-in plays no sounds, so it is known by name only.
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType f_56743_ = STONE;
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType f_56736_ = WOOD;
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType f_56725_ = METAL;
    public static final SoundType LANTERN = new SoundType("lantern");
    public static final SoundType f_56762_ = LANTERN;
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType f_154663_ = COPPER;

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "SoundType{" + name + "}"; }
}
