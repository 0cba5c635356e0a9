package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's LootContextParams: the loot parameter keys used for block drops, under SRG and plain names.
public class LootContextParams {
    /**
     * Only these five keys are defined here; Minecraft's class also has others, such as
     * explosion_radius, damage_source and killer_entity.
     */
    public static final LootContextParam<Entity> f_81455_ = create("this_entity");
    public static final LootContextParam<Vec3> f_81460_ = create("origin");
    public static final LootContextParam<BlockState> f_81461_ = create("block_state");
    public static final LootContextParam<BlockEntity> f_81462_ = create("block_entity");
    public static final LootContextParam<ItemStack> f_81463_ = create("tool");

    private static <T> LootContextParam<T> create(String name) { return new LootContextParam<>(new ResourceLocation(name)); }
}
