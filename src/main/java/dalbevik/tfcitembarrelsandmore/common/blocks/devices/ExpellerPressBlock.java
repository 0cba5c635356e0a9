/*
 * Defines the expeller press block, whose state holds a facing, a GrinderBlock.ScrewType screw and
 * a rotating flag. Every placement starts with no screw fitted and not rotating. The block creates
 * an ExpellerPressBlockEntity, opens that entity's screen on a server-side right-click, and ticks
 * it through separate client and server methods. The output tank's fluid travels on the dropped
 * item under the PressFluid key and is refilled on placement, using a manual drop paired with an
 * empty loot list. Neighbour updates and replacement by another block are forwarded to the entity
 * as onNeighbourChanged and onUnloaded.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.network.NetworkHooks;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Expeller press: a device block with a screw type, a rotating flag and an output fluid tank.
 */
public class ExpellerPressBlock extends DeviceBlock
{
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * The screw property reuses GrinderBlock's enum, so every ScrewType value, NONE included, is a
     * valid state here.
     */
    public static final EnumProperty<GrinderBlock.ScrewType> SCREW = EnumProperty.m_61587_("screw", GrinderBlock.ScrewType.class);
    public static final BooleanProperty ROTATING = BooleanProperty.m_61465_("rotating");

    /** NBT key used when copying tank contents to/from item NBT. */
    private static final String NBT_FLUID = "PressFluid";

    public ExpellerPressBlock(ExtendedProperties properties)
    {
        // DROP governs the press inventory on removal; the output fluid is kept only through the
        // NBT copy in getCloneItemStack.
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(m_49965_().m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(SCREW, GrinderBlock.ScrewType.NONE)
            .m_61124_(ROTATING, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        // super is not called, so this block's definition holds exactly FACING, SCREW and
        // ROTATING.
        builder.m_61104_(FACING, SCREW, ROTATING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context)
    {
        // Only FACING depends on the placer; SCREW and ROTATING are reset even if the default
        // state changes.
        return m_49966_()
            .m_61124_(FACING, context.m_8125_().m_122424_())
            .m_61124_(SCREW, GrinderBlock.ScrewType.NONE)
            .m_61124_(ROTATING, false);
    }

    // -------------------------------------------------------------------------
    // Placement: load tank contents from item NBT
    // -------------------------------------------------------------------------

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack)
    {
        super.m_6402_(level, pos, state, placer, stack);

        // Loads only on the server side and only when the item tag has the PressFluid key; other
        // items leave the tank as created.
        if (!level.f_46443_ && stack.m_41782_() && stack.m_41783_().m_128441_(NBT_FLUID)
                && level.m_7702_(pos) instanceof ExpellerPressBlockEntity press)
        {
            FluidStack fluid = FluidStack.loadFluidStackFromNBT(stack.m_41783_().m_128469_(NBT_FLUID));
            // The fluid is restored into the output tank, the same tank getCloneItemStack reads,
            // with EXECUTE, so that tank's fill rules limit what is accepted.
            press.getOutputTank().fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    // -------------------------------------------------------------------------
    // Player interaction
    // -------------------------------------------------------------------------

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit)
    {
        // On the client side this returns SUCCESS at once, so the ServerPlayer cast below is
        // reached only on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (level.m_7702_(pos) instanceof ExpellerPressBlockEntity press)
        {
            // The press position is written into the extra-data buffer sent with the open request,
            // giving the receiving side the block's location.
            NetworkHooks.openScreen((ServerPlayer) player, press, buf -> buf.m_130064_(pos));
            return InteractionResult.CONSUME;
        }

        return InteractionResult.PASS;
    }

    // -------------------------------------------------------------------------
    // BlockEntity
    // -------------------------------------------------------------------------

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return new ExpellerPressBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // The unchecked casts in both lambdas rely on this check: only EXPELLER_PRESS entities get
        // a ticker.
        if (type != TIBAMBlockEntities.EXPELLER_PRESS.get()) return null;
        // Unlike the boiler tank, both sides tick: clientTick when f_46443_ is true, serverTick
        // otherwise.
        return level.f_46443_
            ? (lvl, pos, st, be) -> ExpellerPressBlockEntity.clientTick(lvl, pos, st, (ExpellerPressBlockEntity) be)
            : (lvl, pos, st, be) -> ExpellerPressBlockEntity.serverTick(lvl, pos, st, (ExpellerPressBlockEntity) be);
    }

    // -------------------------------------------------------------------------
    // Neighbour changes: notify BE
    // -------------------------------------------------------------------------

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving)
    {
        // Forwards neighbour changes only on the server and only when a press entity is present;
        // no super call is made.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof ExpellerPressBlockEntity press)
        {
            press.onNeighbourChanged();
        }
    }

    /**
     * Intentionally does nothing when the block is placed.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}

    // -------------------------------------------------------------------------
    // Item drop: copy tank fluid into dropped item's NBT
    // -------------------------------------------------------------------------

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player)
    {
        ItemStack stack = super.getCloneItemStack(state, target, level, pos, player);

        // A non-empty output tank is stored under PressFluid; an empty one adds no tag, so
        // placement later skips the load.
        if (level.m_7702_(pos) instanceof ExpellerPressBlockEntity press)
        {
            FluidStack fluid = press.getOutputTank().getFluid();
            if (!fluid.isEmpty())
            {
                stack.m_41784_().m_128365_(NBT_FLUID, fluid.writeToNBT(new CompoundTag()));
            }
        }

        return stack;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player)
    {
        // Spawns the press item with its fluid NBT at the VSCompat-mapped block centre before
        // super runs, while the entity can still be read; skipped when player.m_7500_() is true.
        if (!level.f_46443_ && !player.m_7500_())
        {
            Vec3 dropPos = VSCompat.spawnPosToWorld(
                level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                getCloneItemStack(state, null, level, pos, player));
            entity.m_32060_();
            level.m_7967_(entity);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params)
    {
        // If a player is in the loot context, the destroy above already dropped manually with right NBT.
        if (params.m_287159_(LootContextParams.f_81455_) instanceof Player)
        {
            // The empty list pairs with the manual spawn in m_5707_, so a player break yields one
            // press item rather than a second one from the loot table.
            return List.of();
        }
        return super.m_49635_(state, params);
    }

    // -------------------------------------------------------------------------
    // Removal: notify BE
    // -------------------------------------------------------------------------

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // Tests newState against this block itself: a state change that stays an expeller press,
        // such as toggling ROTATING, does not call onUnloaded.
        if (!newState.m_60713_(this) && !level.f_46443_ && level.m_7702_(pos) instanceof ExpellerPressBlockEntity press)
        {
            press.onUnloaded();
        }
        // super always runs, after the entity has been notified.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }
}
