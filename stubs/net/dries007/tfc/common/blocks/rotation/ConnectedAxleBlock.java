package net.dries007.tfc.common.blocks.rotation;

import net.minecraft.resources.ResourceLocation;

// Stand-in for TerraFirmaCraft's ConnectedAxleBlock: a block drawn with an axle texture.
public interface ConnectedAxleBlock {
    ResourceLocation getAxleTextureLocation();
}
