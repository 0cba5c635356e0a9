/*
 * Places the output block and connects it to the fume hood link system and to boiler smoke. On
 * server placement, the item stack and placing player go to FumeHoodOutputBlockEntity.onPlacedBy,
 * which may link it to a duct. A sneak-right-click with an empty hand clears the link on both the
 * duct and the entity. Replacing the block with a different block on the server notifies the duct.
 * In m_214162_ it spawns smoke particles, but only while BoilerBlock.outputIsFedByLitBoiler holds.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeHoodDuctBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeHoodOutputBlockEntity;

/**
 * Fume hood output — emits smoke particles while it is fed by a lit boiler.
 *
 * Links to one duct when placed. Sneak-right-click with an empty hand removes the link.
 */
public class FumeHoodOutputBlock extends DeviceBlock {

    /**
     * Set once at placement from the context; the constructor makes NORTH the default.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // Wide tapered cone — wider at top
    private static final VoxelShape SHAPE = Shapes.m_83124_(
        Block.m_49796_(3, 0, 1, 13, 2, 15),
        Block.m_49796_(2, 2, 1, 14, 4, 15),
        Block.m_49796_(1, 4, 1, 15, 6, 15),
        Block.m_49796_(0, 6, 0, 16, 8, 16)
    );

    public FumeHoodOutputBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        // The default state has FACING NORTH, so every state of this block carries a FACING value.
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is added next to the superclass properties so that states can carry it.
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Unlike the input block, this block looks at no neighbour and has no support check;
        // facing comes only from the context.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same shape is used for every FACING; the top box covers the full 0 to 16 width.
        return SHAPE;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack) {
        // The superclass runs first. Linking happens only on the server. A placer that is not a
        // player becomes null, so onPlacedBy can still link but sends no chat messages.
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && level.m_7702_(pos) instanceof FumeHoodOutputBlockEntity output) {
            Player player = placer instanceof Player p ? p : null;
            output.onPlacedBy(level, pos, stack, player);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The client returns SUCCESS without touching any state; all link changes are made on the
        // server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (level.m_7702_(pos) instanceof FumeHoodOutputBlockEntity output) {
            // The duct side is cleared first, using this output's UUID. If the duct cannot be
            // resolved, only the local field is cleared. When no link exists, the click is still
            // consumed without a message.
            if (player.m_6144_() && player.m_21120_(hand).m_41619_()) {
                if (output.isLinked()) {
                    FumeHoodDuctBlockEntity duct = output.resolveLinkedDuct();
                    if (duct != null) duct.removeLink(output.getOwnUUID());
                    output.unlink();
                    player.m_5661_(
                        Component.m_237115_("tibam.fume_hood.unlinked"), true);
                }
                return InteractionResult.m_19078_(false);
            }
        }
        // Any other click, or a missing output entity, passes.
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to a different block on the server notifies the duct; this is called
        // before the superclass handles removal.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof FumeHoodOutputBlockEntity output) {
            output.notifyDuctOnBreak();
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // Particles are spawned client-side in m_214162_; no ticker needed.
        return null;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // Both guards must pass before any particle is spawned: an output entity must exist and be
        // fed by a lit boiler.
        if (!(level.m_7702_(pos) instanceof FumeHoodOutputBlockEntity output)) return;
        if (!BoilerBlock.outputIsFedByLitBoiler(level, output)) return;
        Vec3 drift = BoilerBlock.computeWindDrift(level, pos);
        // The loop runs this many passes, for example 3 particles for a value of 3; zero or a
        // negative value spawns none.
        int passes = TIBAMConfig.COMMON.boilerSmokeMultiplier.get();
        for (int i = 0; i < passes; i++) {
            // Each particle starts at the block centre, for example (10.5, 64.5, -3.5) for the
            // block at (10, 64, -4). Its horizontal velocity comes from the drift x and z and its
            // vertical velocity is fixed at 0.07; all passes in one call share this position and
            // velocity.
            level.m_7106_(ParticleTypes.f_123777_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                drift.f_82479_, 0.07, drift.f_82481_);
        }
    }
}
