package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// Stand-in for Minecraft's ClipContext: a ray (from, to) and which block shapes stop it; fluids are not hit.
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;

    /**
     * The entity is ignored; Minecraft passes its collision context to the shape lookup.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.OUTLINE ? state.m_60734_().m_5940_(state, level, pos, CollisionContext.empty()) : state.m_60812_(level, pos);
    }

    // Which shape of a block the ray tests: the outline, or the collision shape (also used for the visual one).
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL,
        FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER
    }
}
