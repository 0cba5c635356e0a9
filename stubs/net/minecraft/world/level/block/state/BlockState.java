package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagStore;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's BlockState: one canonical state of a block; its questions are answered by the block's
// hooks and properties, as in the game.
public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() { return owner; }
    public Block m_60734_() { return getBlock(); }

    // is
    public boolean m_60713_(Block block) { return owner == block; }

    // is
    public boolean m_204336_(TagKey<Block> tag) { return TagStore.contains(tag, ForgeRegistries.BLOCKS.getKey(owner)); }

    // isAir
    public boolean m_60795_() { return owner.properties.isAir; }

    // canBeReplaced: placing a block here may overwrite this one (air, water, light...)
    public boolean m_247087_() { return owner.properties.replaceable; }

    // getLightEmission
    public int m_60791_() { return owner.properties.lightEmission.applyAsInt(this); }

    // getLightBlock
    public int m_60739_(BlockGetter level, BlockPos pos) { return owner.m_7753_(this, level, pos); }

    // isFaceSturdy: the face can carry what needs support; full collision cubes can
    public boolean m_60659_(BlockGetter level, BlockPos pos, Direction face, SupportType type) {
        // face and type are ignored and the whole collision shape must be full, where the game
        // checks only that face against the support type's shape.
        return BlockBehaviour.isFullBlock(getCollisionShape(level, pos));
    }

    // canSurvive
    public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.m_5939_(this, level, pos, CollisionContext.empty()); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos); }

    // getFluidState
    public FluidState m_60819_() { return owner.m_5888_(this); }
}
