package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

// Stand-in for Minecraft's BlockHitResult: a ray hit on a block face (or a miss) with location, face and position.
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(false, location, direction, blockPos, inside);
    }

    /**
     * The inside flag is dropped here; Minecraft's BlockHitResult keeps it and reports it from
     * isInside.
     */
    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos, false);
    }

    // getBlockPos
    public BlockPos m_82425_() { return blockPos; }
    // getDirection
    public Direction m_82434_() { return direction; }

    @Override
    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
