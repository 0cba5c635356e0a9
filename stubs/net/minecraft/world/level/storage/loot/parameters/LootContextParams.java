package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's LootContextParams: the loot parameter keys used for block drops, under SRG and plain names.
public class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = create("this_entity");
    public static final LootContextParam<Vec3> ORIGIN = create("origin");
    public static final LootContextParam<BlockState> BLOCK_STATE = create("block_state");
    public static final LootContextParam<BlockEntity> BLOCK_ENTITY = create("block_entity");
    public static final LootContextParam<ItemStack> TOOL = create("tool");
    public static final LootContextParam<Entity> f_81455_ = THIS_ENTITY;
    public static final LootContextParam<Vec3> f_81460_ = ORIGIN;
    public static final LootContextParam<BlockState> f_81461_ = BLOCK_STATE;
    public static final LootContextParam<BlockEntity> f_81462_ = BLOCK_ENTITY;
    public static final LootContextParam<ItemStack> f_81463_ = TOOL;

    private static <T> LootContextParam<T> create(String name) { return new LootContextParam<>(new ResourceLocation(name)); }
}
