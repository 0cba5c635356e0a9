/*
 * Defines a directional power hammer block that leaves its working logic to
 * MechanicalPowerHammerBlockEntity. The block builds a FACING and RUNNING state, creates the
 * entity, and forwards interaction, neighbour changes, removal and per-tick work to it. The
 * neighbour and removal hooks act only when level.f_46443_ is false, the same flag that selects
 * serverTick over clientTick in the ticker. When a player breaks the block and player.m_7500_() is
 * false, one item of the block is spawned by hand, and player-sourced loot is emptied so that this
 * item is the only drop.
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
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Identical structure to {@link PneumaticPowerHammerBlock}.
 */
public class MechanicalPowerHammerBlock extends DeviceBlock {

    /**
     * Set at placement from context.m_8125_(), and NORTH in the starting state; nothing in this
     * class changes it later.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Boolean property stored under the name "running"; the constructor and placement both set it
     * false, and nothing in this class sets it true.
     */
    public static final BooleanProperty RUNNING = BooleanProperty.m_61465_("running");

    /**
     * Passes InventoryRemoveBehavior.DROP to DeviceBlock and fixes the starting values at FACING
     * NORTH with RUNNING false.
     */
    public MechanicalPowerHammerBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(RUNNING, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or the m_61124_ calls in the constructor and in
        // placement would name properties the state definition lacks and fail.
        builder.m_61104_(FACING, RUNNING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // RUNNING is set false again explicitly, FACING comes straight from the context, and the
        // method never actually returns null despite the annotation.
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

        // Every interaction needs the hammer entity at pos; if it is absent or of another type,
        // the method returns PASS without acting.
        if (level.m_7702_(pos) instanceof MechanicalPowerHammerBlockEntity hammer) {
            // Sneaking interaction is allowed on any face
            if (player.m_6144_()) {
                return hammer.onPlayerInteract(player, hand, state);
            }
            // Non-sneaking only allowed on the top face
            if (hit.m_82434_() != Direction.UP) return InteractionResult.PASS;
            // Reached only for a hit on Direction.UP, so non-sneaking clicks on the other five
            // faces return PASS.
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
        // A new entity per placed block; the ticker below accepts entities only of type
        // TIBAMBlockEntities.MECHANICAL_POWER_HAMMER.
        return new MechanicalPowerHammerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Any other entity type gets no ticker; the casts in both lambdas below rely on this
        // check.
        if (type != TIBAMBlockEntities.MECHANICAL_POWER_HAMMER.get()) return null;
        // The client/server choice is made once, when the ticker is requested, not on every tick.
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
        // Neighbour changes are forwarded only on the server side of the f_46443_ flag and only
        // while a hammer entity is present.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MechanicalPowerHammerBlockEntity hammer) {
            hammer.onNeighbourChanged();
        }
    }

    /**
     * An empty override means the DeviceBlock version of this hook never runs for this block.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean isMoving) {
        // Intentionally empty
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The extra drop is made only on the server and only when player.m_7500_() is false; super
        // is called in every case.
        if (!level.f_46443_ && !player.m_7500_()) {
            // The drop starts at the block centre, e.g. pos (10, 64, -3) gives (10.5, 64.5, -2.5),
            // and is mapped through VSCompat.spawnPosToWorld before the entity is built.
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
        // When the f_81455_ loot parameter holds a Player, no loot is returned, so a player break
        // yields only the stack spawned in m_5707_; any other cause gets super's loot.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player) return List.of();
        return super.m_49635_(state, builder);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Fires only when the new state is a different block on the server, so switching between
        // this block's own states, such as RUNNING changing, does not call onUnloaded.
        if (!newState.m_60713_(this) && !level.f_46443_) {
            if (level.m_7702_(pos) instanceof MechanicalPowerHammerBlockEntity hammer) {
                // This runs before super.m_6810_ is reached, while the hammer can still be looked
                // up at pos.
                hammer.onUnloaded();
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
