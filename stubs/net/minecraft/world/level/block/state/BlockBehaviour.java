package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's BlockBehaviour: the per-block hooks the level calls (use, onRemove, onPlace, neighbour
// changes, shapes, drops, ticks) with the game's default behaviour, and the block Properties.
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public abstract Item m_5456_();

    // use: right click on the block
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    // onRemove: the state at pos is being replaced; a different block takes the block entity away with it
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof EntityBlock && !newState.m_60713_(state.m_60734_())) level.m_46747_(pos);
    }

    // onPlace
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    // neighborChanged
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
    }

    // updateShape: the state this block takes after its neighbour in `direction` became neighborState
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    // canSurvive
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    // getShape (outline)
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    // getCollisionShape
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.empty();
    }

    // getRenderShape
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // getDrops: what the block's loot table (data/<namespace>/loot_tables/blocks/<path>.json) gives; nothing without one
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        if (!properties.hasLootTable) return List.of();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey((Block) this);
        return LootTable.get(new ResourceLocation(id.getNamespace(), "blocks/" + id.getPath())).getRandomItems(params.m_287258_().m_213780_());
    }

    // tick: a scheduled block tick
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    // randomTick
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213897_(state, level, pos, random);
    }

    // isPathfindable: mobs may walk/swim/fly through unless the collision shape is a full block
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        if (type == PathComputationType.WATER) return level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
        return !isFullBlock(m_5939_(state, level, pos, CollisionContext.empty()));
    }

    // getFluidState: water for a waterlogged state, else none
    public FluidState m_5888_(BlockState state) {
        // Any block with a true WATERLOGGED property gives water here; in the game the default is
        // always empty and waterloggable blocks override it.
        boolean waterlogged = state.m_61138_(BlockStateProperties.WATERLOGGED) && state.m_61143_(BlockStateProperties.WATERLOGGED);
        return waterlogged ? Fluids.WATER.m_76145_() : Fluids.EMPTY.m_76145_();
    }

    // getLightBlock: how much light the block stops (an opaque full cube stops all of it)
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Gives only 15 or 0, where the game's default also gives 1 for a block that does not let
        // skylight straight down.
        return properties.canOcclude && isFullBlock(m_5940_(state, level, pos, CollisionContext.empty())) ? 15 : 0;
    }

    // The shape spans the whole block cell on every axis.
    static boolean isFullBlock(VoxelShape shape) {
        // Only the bounds are checked, so a shape with gaps that still reaches every face counts
        // as full, unlike the game's whole-shape test.
        for (Direction.Axis axis : Direction.Axis.values()) {
            if (shape.min(axis) > 0 || shape.max(axis) < 1) return false;
        }
        return true;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean hasLootTable = true;
        boolean replaceable;
        boolean isAir;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() { return new Properties(); }
        public static Properties m_284310_() { return of(); }

        // mapColor, sound, strength, requiresCorrectToolForDrops: nothing in the stand-in reads them.
        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60978_(float strength) { return this; }
        public Properties m_60999_() { return this; }

        // noOcclusion
        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties noLootTable() {
            hasLootTable = false;
            return this;
        }
        public Properties m_222994_() { return noLootTable(); }

        public Properties lightLevel(ToIntFunction<BlockState> emission) {
            lightEmission = emission;
            return this;
        }
        public Properties m_60953_(ToIntFunction<BlockState> emission) { return lightLevel(emission); }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }
    }
}
