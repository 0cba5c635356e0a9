/*
 * Defines the input end of a speed telegraph as a device block with four facings. It picks a hit
 * shape for each facing and hands player clicks and ticking to TFCSpeedTelegraphInputBlockEntity.
 * On the server side (f_46443_ false) it links pending outputs after placement and tells linked
 * outputs before its block entity goes away. When a player breaks it, the block drops its own item
 * from a separate hook, while the loot method returns nothing for player breaks, so only one item
 * appears. Drop positions pass through VSCompat.spawnPosToWorld before the item entity is spawned.
 */
package dalbevik.tfcitembarrelsandmore.compat.create;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

public class TFCSpeedTelegraphInputBlock extends DeviceBlock {

    public static final net.minecraft.world.level.block.state.properties.DirectionProperty FACING =
            net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61374_;

    public TFCSpeedTelegraphInputBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        // The default state faces NORTH; the placement method below overwrites FACING, so this
        // default only shows up in states built without a placement context.
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.m_7926_(builder);
        // FACING must be added here on top of the parent's properties, or setting it with m_61124_
        // in the constructor and in placement would throw for an unknown property.
        builder.m_61104_(FACING);
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState m_5573_(net.minecraft.world.item.context.BlockPlaceContext ctx) {
        // Stores the opposite (m_122424_) of the context's m_8125_ direction as FACING.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    // ── Shape per facing ──────────────────────────────────────────────────────
    private static final VoxelShape SHAPE_N = Shapes.m_83110_(
            net.minecraft.world.level.block.Block.m_49796_(3, 0, 3, 12, 25, 12),
            net.minecraft.world.level.block.Block.m_49796_(3, 15, 2, 12, 29, 12));

    /**
     * Each shape joins a post from 0 to 25 high with a head from 15 to 29, so it reaches above its
     * own cell. The head sticks out one unit past the post on one side: z down to 2 for north, z
     * up to 14 for south, x up to 14 for east and x down to 2 for west.
     */
    private static final VoxelShape SHAPE_S = Shapes.m_83110_(
            net.minecraft.world.level.block.Block.m_49796_(4, 0, 4, 13, 25, 13),
            net.minecraft.world.level.block.Block.m_49796_(4, 15, 4, 13, 29, 14));

    private static final VoxelShape SHAPE_E = Shapes.m_83110_(
            net.minecraft.world.level.block.Block.m_49796_(4, 0, 3, 13, 25, 12),
            net.minecraft.world.level.block.Block.m_49796_(4, 15, 3, 14, 29, 12));

    private static final VoxelShape SHAPE_W = Shapes.m_83110_(
            net.minecraft.world.level.block.Block.m_49796_(3, 0, 4, 12, 25, 13),
            net.minecraft.world.level.block.Block.m_49796_(2, 15, 4, 12, 29, 13));

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(net.minecraft.world.level.block.state.BlockState state,
                              net.minecraft.world.level.BlockGetter level,
                              net.minecraft.core.BlockPos pos,
                              net.minecraft.world.phys.shapes.CollisionContext ctx) {
        // NORTH and any facing other than SOUTH, EAST or WEST fall to the default branch and use
        // SHAPE_N.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SHAPE_S;
            case EAST  -> SHAPE_E;
            case WEST  -> SHAPE_W;
            default    -> SHAPE_N;
        };
    }

    // ── Right-click → advance order ──────────────────────────────────────────

    @Override
    public InteractionResult m_6227_(net.minecraft.world.level.block.state.BlockState state, Level level,
                                     net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player,
                                     net.minecraft.world.InteractionHand hand,
                                     net.minecraft.world.phys.BlockHitResult hit) {
        // Order stepping lives in the block entity; if no block entity of that type is at pos, the
        // click passes.
        if (level.m_7702_(pos) instanceof TFCSpeedTelegraphInputBlockEntity be) {
            return be.onPlayerInteract(state, level, pos, player, hand, hit);
        }
        return InteractionResult.PASS;
    }

    // ── Lifecycle — notify outputs on removal ────────────────────────────────

    @Override
    public void m_6810_(net.minecraft.world.level.block.state.BlockState state,
                        Level level, net.minecraft.core.BlockPos pos,
                        net.minecraft.world.level.block.state.BlockState newState,
                        boolean isMoving) {
        // Acts only when the block itself changes to a different block, not on a state change of
        // the same block such as a new FACING, and only on the server side. The lookup runs before
        // delegating to super, so the block entity is fetched while it still exists.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            if (level.m_7702_(pos) instanceof TFCSpeedTelegraphInputBlockEntity be) {
                be.notifyOutputsOnBreak(level);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    // ── Block breaking — drop item ────────────────────────────────────────────

    @Override
    public void m_5707_(Level level, net.minecraft.core.BlockPos pos,
                        net.minecraft.world.level.block.state.BlockState state,
                        Player player) {
        // Spawns the item on the server side only, at the block centre, e.g. pos (10, 64, -3)
        // gives (10.5, 64.5, -2.5) before VSCompat.spawnPosToWorld converts it.
        if (!level.f_46443_) {
            net.minecraft.world.phys.Vec3 dropPos = VSCompat.spawnPosToWorld(
                    level, pos,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level,
                    dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                    new ItemStack(this));
            entity.m_32060_();
            level.m_7967_(entity);
        }
        super.m_5707_(level, pos, state, player);
    }

    // ── Loot — empty for player break ────────────────────────────────────────

    @Override
    public List<ItemStack> m_49635_(net.minecraft.world.level.block.state.BlockState state,
                                    LootParams.Builder builder) {
        // Returns an empty list when the loot context's f_81455_ entity is a Player, because the
        // break hook above already spawned the item; a null or non-player entity falls through to
        // the parent's drops.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player) {
            return List.of();
        }
        return super.m_49635_(state, builder);
    }

    // ── Placement — link pending outputs ─────────────────────────────────────

    @Override
    public void m_6402_(Level level, net.minecraft.core.BlockPos pos,
                        net.minecraft.world.level.block.state.BlockState state,
                        @Nullable net.minecraft.world.entity.LivingEntity placer,
                        ItemStack stack) {
        // super runs first so the block entity exists before onPlacedBy reads the stack; linking
        // is done only on the server side.
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_) {
            if (level.m_7702_(pos) instanceof TFCSpeedTelegraphInputBlockEntity be) {
                be.onPlacedBy(level, pos, stack);
            }
        }
    }

    // ── Tickers ───────────────────────────────────────────────────────────────

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level,
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        // Other block entity types get no ticker. The side is fixed when the ticker is made:
        // client levels animate the dial through clientTick, and server levels resolve output
        // positions through serverTick. The instanceof checks guard the cast of the generic block
        // entity.
        if (type != TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_INPUT.get()) return null;
        return level.f_46443_
                ? (lvl, pos, st, be) -> {
            if (be instanceof TFCSpeedTelegraphInputBlockEntity inputBe)
                TFCSpeedTelegraphInputBlockEntity.clientTick(lvl, pos, st, inputBe);
        }
                : (lvl, pos, st, be) -> {
            if (be instanceof TFCSpeedTelegraphInputBlockEntity inputBe)
                TFCSpeedTelegraphInputBlockEntity.serverTick(lvl, pos, st, inputBe);
        };
    }
}
