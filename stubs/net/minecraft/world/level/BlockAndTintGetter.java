package net.minecraft.world.level;

// Stand-in for Minecraft's BlockAndTintGetter: a block getter renderers read (tinting is not modelled).
public interface BlockAndTintGetter extends BlockGetter {
}
