package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's BlockEntityType: makes block entities of one kind and knows the blocks that may hold them.
public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;

    /**
     * The validBlocks set is dropped, so in this stub a type has no list of blocks that may hold
     * it, unlike Minecraft, whose BlockEntityType keeps the set and checks blocks against it in
     * isValid.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
    }

    // create
    @Nullable
    public T m_155264_(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @Nullable
    public static ResourceLocation getKey(BlockEntityType<?> type) { return ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type); }

    @Override
    public String toString() { return "BlockEntityType{" + getKey(this) + "}"; }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(factory, Set.copyOf(Arrays.asList(validBlocks)));
        }
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return of(factory, validBlocks);
        }

        // build: the argument is the game's data-fixer type, always null for mods.
        public BlockEntityType<T> m_58966_(@Nullable Object dataFixerType) { return new BlockEntityType<>(factory, validBlocks); }
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
