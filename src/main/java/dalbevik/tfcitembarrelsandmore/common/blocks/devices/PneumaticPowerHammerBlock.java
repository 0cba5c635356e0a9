/*
 * Defines a second power hammer block that creates a PneumaticPowerHammerBlockEntity, but every
 * lookup, the ticker casts and the tick calls use MechanicalPowerHammerBlockEntity. Interaction,
 * neighbour and removal hooks act only when the entity at pos is an instance of that type, and
 * return or do nothing otherwise. State is FACING plus RUNNING, server-only work is gated on
 * level.f_46443_ being false, and the player-break drop and loot rules keep a player break to one
 * hand-spawned item.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.PneumaticPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Identical structure to {@link MechanicalPowerHammerBlock}.
 */
public class PneumaticPowerHammerBlock extends DeviceBlock {

    /**
     * Taken from context.m_8125_() at placement and NORTH in the starting state; not changed
     * anywhere in this class.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Always false at construction and placement; no method here sets it true.
     */
    public static final BooleanProperty RUNNING = BooleanProperty.m_61465_("running");

    /**
     * DeviceBlock receives InventoryRemoveBehavior.DROP; the starting values are FACING NORTH and
     * RUNNING false.
     */
    public PneumaticPowerHammerBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(RUNNING, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING and RUNNING have to be registered here for the m_61124_ calls in the constructor
        // and placement to succeed.
        builder.m_61104_(FACING, RUNNING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Never returns null; RUNNING is forced false even though the starting state already has
        // it false.
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_())
                .m_61124_(RUNNING, false);
    }

    // -------------------------------------------------------------------------
    // Interaction
    // -------------------------------------------------------------------------

    @Override
    public InteractionResult m_6227_(
            BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {

        // Acts only if the entity at pos is a MechanicalPowerHammerBlockEntity; otherwise the
        // final PASS is returned.
        if (level.m_7702_(pos) instanceof MechanicalPowerHammerBlockEntity hammer) {
            // With this check true, a click on any face goes to the entity.
            if (player.m_6144_()) {
                return hammer.onPlayerInteract(player, hand, state);
            }
            // Without it, only a hit on Direction.UP reaches the entity; the other five faces
            // return PASS.
            if (hit.m_82434_() != Direction.UP) return InteractionResult.PASS;
            return hammer.onPlayerInteract(player, hand, state);
        }
        return InteractionResult.PASS;
    }

    // -------------------------------------------------------------------------
    // Block entity lifecycle
    // -------------------------------------------------------------------------

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The entity created here is the pneumatic type, which the ticker below matches through
        // TIBAMBlockEntities.PNEUMATIC_POWER_HAMMER.
        return new PneumaticPowerHammerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Other entity types get no ticker; both lambdas cast to MechanicalPowerHammerBlockEntity
        // and rely on the entity passing this check.
        if (type != TIBAMBlockEntities.PNEUMATIC_POWER_HAMMER.get()) return null;
        // level.f_46443_ true picks clientTick, false picks serverTick; the choice is fixed when
        // the ticker is handed out.
        return level.f_46443_
                ? (lvl, pos, st, be) -> MechanicalPowerHammerBlockEntity.clientTick(lvl, pos, st, (MechanicalPowerHammerBlockEntity) be)
                : (lvl, pos, st, be) -> MechanicalPowerHammerBlockEntity.serverTick(lvl, pos, st, (MechanicalPowerHammerBlockEntity) be);
    }

    // -------------------------------------------------------------------------
    // Neighbour / removal / loot
    // -------------------------------------------------------------------------

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos,
                        Block changedBlock, BlockPos changedPos, boolean isMoving) {
        // Forwards neighbour changes on the server only, and only when the entity at pos passes
        // the instanceof check.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MechanicalPowerHammerBlockEntity hammer) {
            hammer.onNeighbourChanged();
        }
    }

    /**
     * Empty body: the DeviceBlock version of this hook is not called.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean isMoving) {}

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // On the server, and only if player.m_7500_() is false, one stack of this block is dropped
        // by hand before super runs.
        if (!level.f_46443_ && !player.m_7500_()) {
            // Start point is the block centre, e.g. pos (0, 70, 5) becomes (0.5, 70.5, 5.5),
            // mapped by VSCompat.spawnPosToWorld.
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                    new ItemStack(this));
            entity.m_32060_();
            level.m_7967_(entity);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public java.util.List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Loot whose f_81455_ parameter is a Player is empty, which keeps the stack from m_5707_
        // from being doubled; other causes use super's loot.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player) return List.of();
        return super.m_49635_(state, builder);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skipped when the new state is still this block or on the client, so state changes such
        // as RUNNING changing do not call onUnloaded.
        if (!newState.m_60713_(this) && !level.f_46443_) {
            if (level.m_7702_(pos) instanceof MechanicalPowerHammerBlockEntity hammer) {
                hammer.onUnloaded();
            }
        }
        // Delegates last, after any onUnloaded call, so the entity lookup above happens first.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
