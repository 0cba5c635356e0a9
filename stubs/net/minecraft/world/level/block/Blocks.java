package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-ins use, registered under their minecraft ids.
public class Blocks {
    public static final Block AIR = register("air", new ShapelessBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block f_50016_ = AIR;

    // A plain full block to stand things on.
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));

    // Ice, which valkib's breakables tag names for ships to break.
    public static final Block ICE = register("ice", new Block(BlockBehaviour.Properties.of()));

    // A water source block: its fluid state is source water.
    public static final Block WATER = register("water", new ShapelessBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable()) {
        // Every state gives source water; the game's water block has a LEVEL property whose
        // nonzero values give flowing water.
        @Override
        public FluidState m_5888_(BlockState state) { return Fluids.WATER.m_76145_(); }
    });
    public static final Block f_49990_ = WATER;

    // The invisible light block: emits its LEVEL (default 15), may be waterlogged, is replaceable.
    public static final Block LIGHT = register("light", new ShapelessBlock(BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable()
            .lightLevel(state -> state.m_61143_(BlockStateProperties.LEVEL))) {
        {
            m_49959_(stateDefinition.any().m_61124_(BlockStateProperties.LEVEL, 15).m_61124_(BlockStateProperties.WATERLOGGED, false));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.LEVEL, BlockStateProperties.WATERLOGGED);
        }
    });
    public static final Block f_152480_ = LIGHT;

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.registerBuiltin(new ResourceLocation("minecraft", id), block);
        return block;
    }

    // Blocks with no shape that are not drawn as models (air, fluids, light).
    private static class ShapelessBlock extends Block {
        ShapelessBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.empty(); }

        @Override
        public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
    }
}
