/*
 * A horizontally placed TFC device block that adds FACING to its state, picks a collision and
 * outline shape for each facing, and hands interaction, placement setup and ticking to
 * SpeedTelegraphInputBlockEntity. When the server replaces it with a different block, the block
 * entity is told to notify its outputs while it still exists. When a non-creative player breaks
 * it, the server spawns the block's item itself at a position converted through VSCompat. For that
 * same case the loot table returns nothing, so the player gets exactly one item.
 */
package dalbevik.tfcitembarrelsandmore.compat.create;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * The Speed Telegraph Input device block.
 *
 * <p>Right-click handling, placement and tick logic are delegated to
 * {@link SpeedTelegraphInputBlockEntity}.
 */
public class SpeedTelegraphInputBlock extends DeviceBlock
{
    /**
     * Added to the state definition in m_7926_; the default state sets it to NORTH.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public SpeedTelegraphInputBlock(ExtendedProperties properties)
    {
        // DROP is the inventory removal behaviour passed to the parent device block.
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    // -------- horizontal facing

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        // The parent is called first, so any properties it defines stay in the state next to
        // FACING.
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx)
    {
        // Takes the opposite of the placer's horizontal facing, so the block faces the player who
        // placed it: a player looking north places it with FACING = SOUTH.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    // -------- shape (base + top panel)

    private static final VoxelShape SHAPE_N = Shapes.m_83110_(
        Block.m_49796_(3, 0,  3, 12, 25, 12),   // lower cabinet body
        Block.m_49796_(3, 15, 2, 12, 29, 12));  // upper panel (protrudes toward north)

    /**
     * Coordinates are in sixteenths of a block, and heights up to 29 make every shape taller than
     * one block. Each facing moves the panel's overhang to its own side: here the panel reaches z
     * = 14 while the body stops at 13.
     */
    private static final VoxelShape SHAPE_S = Shapes.m_83110_(
        Block.m_49796_(4, 0,  4, 13, 25, 13),
        Block.m_49796_(4, 15, 4, 13, 29, 14));

    private static final VoxelShape SHAPE_E = Shapes.m_83110_(
        Block.m_49796_(4, 0,  3, 13, 25, 12),
        Block.m_49796_(4, 15, 3, 14, 29, 12));

    private static final VoxelShape SHAPE_W = Shapes.m_83110_(
        Block.m_49796_(3, 0,  4, 12, 25, 13),
        Block.m_49796_(2, 15, 4, 12, 29, 13));

    /**
     * getShape also serves as the collision shape by default; any facing other than south, east or
     * west falls to SHAPE_N.
     */
    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx)
    {
        return switch (state.m_61143_(FACING))
        {
            case SOUTH -> SHAPE_S;
            case EAST  -> SHAPE_E;
            case WEST  -> SHAPE_W;
            default    -> SHAPE_N;
        };
    }

    // -------- interaction

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                    Player player, InteractionHand hand, BlockHitResult hit)
    {
        // Only a block entity of the expected type receives the click; with none present, PASS
        // lets other handling continue.
        if (level.m_7702_(pos) instanceof SpeedTelegraphInputBlockEntity inputBE)
            return inputBE.onPlayerInteract(state, level, pos, player, hand, hit);
        return InteractionResult.PASS;
    }

    // -------- block change notification

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // Notify outputs before the block entity is removed when the block is replaced by a different block.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
            && level.m_7702_(pos) instanceof SpeedTelegraphInputBlockEntity inputBE)
        {
            // Runs only on the server and only when the block itself changes, so a new FACING on
            // the same block does not notify outputs.
            inputBE.notifyOutputsOnBreak(level);
        }
        // The parent is called last, so the block entity is still there when notifyOutputsOnBreak
        // runs.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    // -------- drop on break

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player)
    {
        // Skipped on the client and for creative players, who therefore get no item.
        if (!level.f_46443_ && !player.m_7500_())
        {
            // Drop the block itself at its world position (converted from ship space when needed).
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                new ItemStack(this));
            // The default pickup delay is set before the entity is added to the level.
            entity.m_32060_();
            level.m_7967_(entity);
        }
        // The parent's break handling still runs after the drop is spawned.
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Returns an empty list when the loot context's entity is a Player. Breaks with no entity in
     * the context, such as an explosion, still use the loot table.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder)
    {
        // The player (harvester) drop is handled explicitly by m_5707_ above.
        // Suppress the loot table for that case so we do not get a double drop.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player)
            return List.of();
        return super.m_49635_(state, builder);
    }

    // -------- initialise the block entity from the placed item

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        @Nullable LivingEntity placer, ItemStack stack)
    {
        // The parent's placement handling runs first, then the block entity is set up from the
        // placed stack, on the server only.
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && level.m_7702_(pos) instanceof SpeedTelegraphInputBlockEntity inputBE)
            inputBE.onPlacedBy(level, pos, stack);
    }

    // -------- block entity ticker

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
        Level level, BlockState state, BlockEntityType<T> type)
    {
        // Returns no ticker for any other block entity type. Otherwise each side gets a lambda
        // that checks the block entity's type and calls the matching static tick method.
        if (type != CreateCompat.SPEED_TELEGRAPH_INPUT_BE.get())
            return null;
        return level.f_46443_
            ? (lvl, pos, st, be) -> { if (be instanceof SpeedTelegraphInputBlockEntity input) SpeedTelegraphInputBlockEntity.clientTick(lvl, pos, st, input); }
            : (lvl, pos, st, be) -> { if (be instanceof SpeedTelegraphInputBlockEntity input) SpeedTelegraphInputBlockEntity.serverTick(lvl, pos, st, input); };
    }

}
