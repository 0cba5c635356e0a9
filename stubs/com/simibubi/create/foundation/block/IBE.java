package com.simibubi.create.foundation.block;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

// Stand-in for Create's IBE: a block that names its block entity class and type.
public interface IBE<T extends BlockEntity> extends net.minecraft.world.level.block.EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();
}
