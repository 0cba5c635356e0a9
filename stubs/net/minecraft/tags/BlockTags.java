package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

// Stand-in for Minecraft's BlockTags: block tag keys (Forge's create helper).
public class BlockTags {
    public static TagKey<Block> create(ResourceLocation id) { return TagKey.create(Registries.BLOCK, id); }
}
