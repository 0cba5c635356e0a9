/*
 * Defines the lamp block, whose state carries a facing, a lit flag and a mode that stays in step
 * with its block entity. Right-clicks ignite it, move fluid between the held item and the lamp,
 * switch it off or cycle its mode. Every change of lit or mode is written to the world first and
 * then passed to ExplorationLampBeam.sync, which clears the lamp's old light and places a new one
 * only for a lit SEARCH lamp. Breaking by a non-creative player drops one stack that keeps fluid,
 * mode and lit state, and the usual loot is suppressed so it is not doubled.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.EntityBlockExtension;
import net.dries007.tfc.common.blocks.ExtendedBlock;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.fluids.FluidHelpers;
import net.dries007.tfc.util.loot.CopyFluidFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

public class ExplorationLampBlock extends ExtendedBlock implements EntityBlockExtension
{
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * LIT and MODE together decide both getLightEmission and whether the beam places a light.
     */
    public static final BooleanProperty LIT = BooleanProperty.m_61465_("lit");
    /**
     * Mirrors the block entity's mode; the interaction handler copies it from the entity after
     * each cycle so the two never disagree.
     */
    public static final EnumProperty<ExplorationLampBlockEntity.Mode> MODE = EnumProperty.m_61587_("mode", ExplorationLampBlockEntity.Mode.class);

    /**
     * The interaction handler also accepts one specific vanilla item in addition to items in this
     * tag.
     */
    private static final TagKey<Item> TAG_FIRE_STARTER = ItemTags.create(new ResourceLocation("tfc", "fire_starter"));
    /**
     * Union of two boxes in sixteenths of a block: a body 8 wide and 12 tall (x and z 4..12, y
     * 0..12), topped by a neck 4 wide from y 12 to 16.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
        Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 12.0D, 12.0D),
        Block.m_49796_(6.0D, 12.0D, 6.0D, 10.0D, 16.0D, 10.0D)
    );

    public ExplorationLampBlock(ExtendedProperties properties, boolean defaultLit, ExplorationLampBlockEntity.Mode defaultMode)
    {
        super(properties);
        // Default state faces north; lit and mode come from the constructor, so one block class
        // can be registered in several starting variants.
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH)
            .m_61124_(LIT, defaultLit)
            .m_61124_(MODE, defaultMode));
    }

    public ExplorationLampBlock(ExtendedProperties properties)
    {
        // Falls back to an unlit lamp in AREA mode.
        this(properties, false, ExplorationLampBlockEntity.Mode.AREA);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(FACING, LIT, MODE);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx)
    {
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    /**
     * Tried in order: ignition, then fluid transfer, then empty-hand actions; the first that
     * applies returns, with m_19078_ given the client-side flag, and PASS is returned when none
     * apply.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        final ItemStack held = player.m_21120_(hand);

        // Ignite with flint and steel or a fire starter
        if (level.m_7702_(pos) instanceof ExplorationLampBlockEntity fireLamp)
        {
            if (!held.m_41619_() && (held.m_204117_(TAG_FIRE_STARTER) || held.m_41720_() == Items.f_42409_))
            {
                // If the lamp is not awaiting ignition, the same igniting item falls through to
                // the fluid check instead of being consumed here.
                if (fireLamp.isAwaitingIgnition(state))
                {
                    fireLamp.ignite(level, pos, state, player, held);
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }
        }

        // Fluid interaction: fill/drain via bucket or fluid container
        if (level.m_7702_(pos) instanceof ExplorationLampBlockEntity lamp)
        {
            if (FluidHelpers.transferBetweenBlockEntityAndItem(held, lamp, player, hand))
            {
                // The fluid amount changed on the entity only, so it is marked for sync to reach
                // clients.
                lamp.markForSync();
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }

        // Empty hand: sneaking on a lit lamp extinguishes it, not sneaking cycles the mode, and
        // sneaking on an unlit lamp reaches PASS.
        if (held.m_41619_())
        {
            // Sneak-right-click with empty hand: extinguish
            if (player.m_6144_() && state.m_61143_(LIT))
            {
                if (!level.f_46443_)
                {
                    // Setting the state first and then syncing with newState matters because
                    // m_6810_ skips beam cleanup for same-block replacements; sync sees LIT false
                    // and only removes the old light.
                    final BlockState newState = state.m_61124_(LIT, false);
                    level.m_46597_(pos, newState);
                    if (level.m_7702_(pos) instanceof ExplorationLampBlockEntity lamp)
                    {
                        lamp.markForSync();
                    }
                    if (level instanceof ServerLevel serverLevel)
                    {
                        ExplorationLampBeam.sync(serverLevel, pos, newState);
                    }
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // Right-click with empty hand: cycle mode
            if (!player.m_6144_())
            {
                if (!level.f_46443_)
                {
                    if (level.m_7702_(pos) instanceof ExplorationLampBlockEntity lamp)
                    {
                        // The entity is cycled first and the state's MODE is read back from it;
                        // the following sync then adds a light when entering SEARCH and removes it
                        // when leaving, if the lamp is lit.
                        lamp.cycleMode();
                        final BlockState newState = state.m_61124_(MODE, lamp.getMode());
                        level.m_46597_(pos, newState);
                        if (level instanceof ServerLevel serverLevel)
                        {
                            ExplorationLampBeam.sync(serverLevel, pos, newState);
                        }
                    }
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack)
    {
        super.m_6402_(level, pos, state, placer, stack);
        // Fluid and mode are copied from the item only on the server, after super; LIT is not
        // copied here and comes from the state chosen at placement.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ExplorationLampBlockEntity lamp)
        {
            CopyFluidFunction.copyFromItem(stack, lamp);
            // Restore the mode stored on the item
            lamp.setModeFromItem(stack);
            lamp.markForSync();
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // Only clean up beams on actual block-type change, not on state-only replacements
        // (lit toggle, mode cycle) — those re-sync explicitly after the setBlock.
        if (!level.f_46443_ && state.m_60734_() != newState.m_60734_() && level instanceof ServerLevel serverLevel)
        {
            // Runs before super so the owned light is cleared while this position is still known
            // as the lamp.
            ExplorationLampBeam.onLampRemoved(serverLevel, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player)
    {
        // Lit is read from the block state, while fluid and mode need the block entity and are
        // skipped if it is missing.
        final boolean lit = state.m_61143_(LIT);
        final ItemStack stack = new ItemStack(m_5456_());
        if (level.m_7702_(pos) instanceof ExplorationLampBlockEntity lamp)
        {
            CopyFluidFunction.copyToItem(stack, lamp);
            lamp.saveModeToItem(stack);
        }
        ExplorationLampBlockItem.setLit(stack, lit);
        return stack;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
    {
        // No random tick
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx)
    {
        return SHAPE;
    }

    @Override
    public PushReaction getPistonPushReaction(BlockState state)
    {
        // Pistons destroy the lamp instead of moving it, so its beam ownership never has to follow
        // a new position.
        return PushReaction.DESTROY;
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type)
    {
        // Reports false for every path computation type.
        return false;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player)
    {
        if (!level.f_46443_ && !player.m_7500_())
        {
            // Breaking drops a clone stack carrying fluid, mode and lit state. The drop position
            // is mapped through the Valkyrien Skies compat hook, so it lands correctly when the
            // lamp sits on a ship.
            ItemStack drop = getCloneItemStack(state, null, level, pos, player);
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, drop);
            entity.m_32060_();
            level.m_7967_(entity);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder)
    {
        // When the loot context carries a player, no loot is produced, because m_5707_ already
        // spawned the clone stack; a creative player therefore gets nothing, and contexts without
        // a player keep the default drops.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player)
        {
            return List.of();
        }
        return super.m_49635_(state, builder);
    }

    /**
     * Returns the light level this block emits based on its current state.
     */
    public static int getLightEmission(BlockState state)
    {
        // Examples: unlit in any mode gives 0, lit AREA gives 14, and lit SEARCH gives 0 because
        // its light comes from the level-15 block the beam places up to three cells ahead.
        if (!state.m_61143_(LIT))
        {
            return 0;
        }
        // The switch has no default, so it must cover every Mode constant; adding one means adding
        // a case here.
        return switch (state.m_61143_(MODE))
        {
            case SEARCH -> 0;
            case AREA   -> 14;
        };
    }
}
