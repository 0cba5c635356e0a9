/*
 * Defines the boiler tank block. It takes its facing from a BoilerBlock directly below it and
 * hands right-clicks to BoilerTankBlockEntity. Its water survives being broken and placed again
 * because the fluid is written into the dropped item's NBT and read back on placement. When the
 * server replaces it with a different block, it clears LINKED on neighbouring triple-expansion and
 * large single-piston engines, idles them, and drops one link rod per linked engine recorded by
 * the tank. It also spawns smoke over a lit boiler and registers a server-only ticker that runs
 * BoilerTankBlockEntity.serverTick.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.client.particle.TFCParticles;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.LargeSinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * The boiler tank sits on top of a {@link BoilerBlock} and holds the water used by linked engines.
 */
public class BoilerTankBlock extends DeviceBlock
{
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /** NBT key used when copying tank contents to/from item NBT. */
    private static final String NBT_FLUID = "TankFluid";

    public BoilerTankBlock(ExtendedProperties properties)
    {
        // DROP is handed to DeviceBlock as the inventory removal behaviour; the tank's fluid is
        // kept only through the NBT copy made in getCloneItemStack.
        super(properties, InventoryRemoveBehavior.DROP);
        // Default state faces NORTH; the placement method below always sets FACING explicitly.
        m_49959_(m_49965_().m_61090_()
            .m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        // super runs first so whatever DeviceBlock declares stays in the definition next to
        // FACING.
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx)
    {
        // Match the facing of the boiler below; otherwise face the placing player.
        Level level = ctx.m_43725_();
        BlockPos below = ctx.m_8083_().m_7495_();
        BlockState belowState = level.m_8055_(below);
        Direction facing;
        // Both checks are needed: instanceof confirms the block type and m_61138_ confirms the
        // state carries BoilerBlock.FACING before it is read, so a boiler facing EAST gives a tank
        // facing EAST.
        if (belowState.m_60734_() instanceof BoilerBlock && belowState.m_61138_(BoilerBlock.FACING))
        {
            facing = belowState.m_61143_(BoilerBlock.FACING);
        }
        else
        {
            facing = ctx.m_8125_().m_122424_();
        }
        return m_49966_().m_61124_(FACING, facing);
    }

    // -------------------------------------------------------------------------
    // Placement: load tank contents from item NBT
    // -------------------------------------------------------------------------

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack)
    {
        super.m_6402_(level, pos, state, placer, stack);

        // Loads only on the server side and only when the item has a tag with a TankFluid key;
        // without that key the tank keeps whatever its block entity started with.
        if (!level.f_46443_ && stack.m_41782_() && stack.m_41783_().m_128441_(NBT_FLUID)
                && level.m_7702_(pos) instanceof BoilerTankBlockEntity tank)
        {
            FluidStack fluid = FluidStack.loadFluidStackFromNBT(stack.m_41783_().m_128469_(NBT_FLUID));
            // The stored stack goes through the water tank's own fill with EXECUTE, so the tank's
            // fill rules decide how much is accepted.
            tank.getWaterTank().fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    // -------------------------------------------------------------------------
    // Player interaction
    // -------------------------------------------------------------------------

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit)
    {
        // Interaction belongs wholly to the block entity; with no tank entity at pos the click
        // passes through.
        if (level.m_7702_(pos) instanceof BoilerTankBlockEntity tank)
        {
            return tank.onPlayerInteract(state, level, pos, player, hand, hit);
        }

        return InteractionResult.PASS;
    }

    // -------------------------------------------------------------------------
    // Item drop: copy tank fluid into dropped item's NBT
    // -------------------------------------------------------------------------

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player)
    {
        // Adds TankFluid only for a non-empty tank, so an empty tank's item carries no such key
        // and placement later skips the load.
        ItemStack stack = super.getCloneItemStack(state, target, level, pos, player);

        if (level.m_7702_(pos) instanceof BoilerTankBlockEntity tank)
        {
            FluidStack fluid = tank.getWaterTank().getFluid();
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
        // Builds the drop here, while the tank entity still exists, from getCloneItemStack, at the
        // block centre mapped through VSCompat.spawnPosToWorld. It is skipped when
        // player.m_7500_() is true, and super runs afterwards in every case.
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
            // tank item rather than a second one from the loot table.
            return List.of();
        }
        return super.m_49635_(state, params);
    }

    // -------------------------------------------------------------------------
    // Removal: unlink engines
    // -------------------------------------------------------------------------

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // Runs only on the server and only when the block at pos becomes a different block; a
        // state change that keeps this block unlinks nothing.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_)
        {
            if (level.m_7702_(pos) instanceof BoilerTankBlockEntity tank)
            {
                // Unlink and idle every linked engine next to the tank.
                for (BlockPos enginePos : tank.getCandidateEnginePositions(oldState, pos))
                {
                    // Each candidate is matched by block type and a true LINKED flag; engines
                    // already unlinked and unrelated blocks are left untouched.
                    BlockState engine = level.m_8055_(enginePos);
                    if (engine.m_60713_(TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get())
                        && engine.m_61143_(TripleExpansionEngineBlock.LINKED))
                    {
                        // LINKED is cleared in the world before tickIdle, and tickIdle receives
                        // that same unlinked state.
                        BlockState unlinked = engine.m_61124_(TripleExpansionEngineBlock.LINKED, false);
                        level.m_7731_(enginePos, unlinked, 2);
                        if (level.m_7702_(enginePos) instanceof TripleExpansionEngineBlockEntity engineBE)
                        {
                            engineBE.tickIdle(level, enginePos, unlinked);
                        }
                    }
                    else if (engine.m_60713_(TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get())
                        && engine.m_61143_(LargeSinglePistonEngineBlock.LINKED))
                    {
                        BlockState unlinked = engine.m_61124_(LargeSinglePistonEngineBlock.LINKED, false);
                        level.m_7731_(enginePos, unlinked, 2);
                        if (level.m_7702_(enginePos) instanceof LargeSinglePistonEngineBlockEntity engineBE)
                        {
                            engineBE.tickIdle(level, enginePos, unlinked);
                        }
                    }
                }

                // Rods are refunded from the tank's own linked-engine count, not from the engines
                // found above. For example, a count of 2 spawns two ItemEntity objects at the
                // mapped block centre, each holding the result of its own getLinkRodStack() call;
                // 0 spawns none.
                int count = tank.getLinkedEngineCount();
                for (int i = 0; i < count; i++)
                {
                    ItemStack rod = tank.getLinkRodStack();
                    Vec3 rodPos = VSCompat.spawnPosToWorld(
                        level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
                    level.m_7967_(new ItemEntity(level, rodPos.f_82479_, rodPos.f_82480_, rodPos.f_82481_, rod));
                }
            }
        }

        // super comes last, after every read of the tank entity at pos.
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }

    // -------------------------------------------------------------------------
    // Particles: smoke only when the boiler below is lit and there is no fume duct on top
    // -------------------------------------------------------------------------

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng)
    {
        // Smoke needs a BoilerBlock directly below with LIT true and no FumeDuctBlock directly
        // above.
        BlockState below = level.m_8055_(pos.m_7495_());
        boolean fumeDuctOnTop = level.m_8055_(pos.m_7494_()).m_60734_() instanceof FumeDuctBlock;
        if (!fumeDuctOnTop && below.m_60734_() instanceof BoilerBlock && below.m_61143_(BoilerBlock.LIT))
        {
            // The drift supplies the particles' x and z velocity, while the upward speed is fixed
            // at 0.07.
            Vec3 drift = BoilerBlock.computeWindDrift(level, pos);
            boolean steelTank = state.m_60713_(TIBAMBlocks.STEEL_BOILER_TANK.get());
            // Steel tanks emit near their top: with the tank at y = 64, smoke starts at 64.95 for
            // steel and 64.4 for any other tank.
            double spawnY = pos.m_123342_() + (steelTank ? 0.95D : 0.4D);
            // The config multiplier is the number of particles per call; 0 or a negative value
            // spawns none.
            int passes = TIBAMConfig.COMMON.boilerSmokeMultiplier.get();
            for (int pi = 0; pi < passes; pi++)
            {
                level.m_7106_(
                    TFCParticles.SMOKE_4.get(),
                    pos.m_123341_() + 0.5D,
                    spawnY,
                    pos.m_123343_() + 0.5D,
                    drift.f_82479_, 0.07D, drift.f_82481_);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Ticker
    // -------------------------------------------------------------------------

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Accepts both the BOILER_TANK and STEEL_BOILER_TANK entity types; any other type gets no
        // ticker.
        if (type != TIBAMBlockEntities.BOILER_TANK.get() && type != TIBAMBlockEntities.STEEL_BOILER_TANK.get()) return null;
        // No ticker when f_46443_ is true; on the other side the instanceof guard skips any entity
        // that is not a BoilerTankBlockEntity.
        return level.f_46443_ ? null : (lvl, pos, st, be) -> {
            if (be instanceof BoilerTankBlockEntity tank) BoilerTankBlockEntity.serverTick(lvl, pos, st, tank);
        };
    }
}
