package com.eerussianguy.barrels_2012.client;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Barrels 2012's BlockItemCurioRenderer: draws a worn block item as a block on the body model;
// subclasses name the block state drawn.
public class BlockItemCurioRenderer implements top.theillusivec4.curios.api.client.ICurioRenderer {

    public BlockItemCurioRenderer(BodyCurioModel model) {
    }

    // The block drawn for the worn stack; null draws nothing.
    public BlockState getBlock(LivingEntity entity, ItemStack stack) {
        return null;
    }

    // Bakes one of Barrels 2012's model layers; that mod's layer art is not here, so the part is empty.
    public static ModelPart bake(String name) {
        return new ModelPart(List.of(), Map.of());
    }
}
