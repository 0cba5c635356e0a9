/*
 * Grinder block that keeps its facing, installed screw and rotating flag in the block state, and
 * hands interaction, ticking, neighbour changes and removal to a GrinderBlockEntity found at the
 * same position. Placement always yields the no-screw, not-rotating state. The item drop is
 * handled by hand: a survival player's break spawns the item at a position run through VSCompat,
 * and the loot table returns nothing when a player is the breaking entity, so only one item
 * appears.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.GrinderBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Grinder device block with a facing, an installed screw type and a rotating flag.
 * Interaction, ticking and inventory are handled by {@link GrinderBlockEntity}.
 */
public class GrinderBlock extends DeviceBlock {
    /**
     * Set at placement to the opposite of the placer's horizontal direction; nothing in this class
     * changes it afterwards.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Values are stored under the strings returned by ScrewType.m_7912_, so those strings must
     * stay unique.
     */
    public static final EnumProperty<ScrewType> SCREW = EnumProperty.m_61587_("screw", ScrewType.class);
    /**
     * Starts false in both the default and the placement state; this class never sets it true.
     */
    public static final BooleanProperty ROTATING = BooleanProperty.m_61465_("rotating");

    public GrinderBlock(ExtendedProperties properties) {
        super(properties, DeviceBlock.InventoryRemoveBehavior.DROP);
        m_49959_(m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(SCREW, ScrewType.NONE)
                .m_61124_(ROTATING, false));
    }

    // ---- State -------------------------------------------

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, because setting a property a state does
        // not have throws.
        builder.m_61104_(FACING, SCREW, ROTATING);
    }

    /** Always faces back at the placing player, no screw installed. */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // For example, a player looking north places a grinder facing south, toward the player.
        return m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(SCREW, ScrewType.NONE)
                .m_61124_(ROTATING, false);
    }

    // ---- Interaction / block entity ----------------------------------

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // With no grinder block entity at pos, PASS lets the interaction fall through to other
        // handlers.
        if (level.m_7702_(pos) instanceof GrinderBlockEntity grinder) {
            return grinder.onPlayerInteract(player, hand);
        }
        return InteractionResult.PASS;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GrinderBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other block entity type gets a null ticker, which means no ticking.
        if (type != TIBAMBlockEntities.GRINDER.get()) return null;
        // The side is chosen once per level, and the casts hold because the type was checked
        // above.
        return level.f_46443_
            ? (lvl, pos, st, be) -> GrinderBlockEntity.clientTick(lvl, pos, st, (GrinderBlockEntity) be)
            : (lvl, pos, st, be) -> GrinderBlockEntity.serverTick(lvl, pos, st, (GrinderBlockEntity) be);
    }

    /**
     * Lets the block entity react to neighbour changes on the server.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block changed, BlockPos changedPos, boolean movedByPiston) {
        // Client levels are ignored, so the block entity's reaction runs only on the server.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof GrinderBlockEntity grinder) {
            grinder.onNeighbourChanged();
        }
    }

    /**
     * The parent's placement handling is not called.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Intentionally does nothing on placement.
    }

    /**
     * On a player break, spawns the grinder item at the block's world position on the server.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative players get no drop; on the client nothing is spawned, because the server does
        // it.
        if (!level.f_46443_ && !player.m_7500_()) {
            // The block centre is used, for example pos (10, 64, -3) gives (10.5, 64.5, -2.5),
            // before VSCompat.spawnPosToWorld converts it.
            final Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            final ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, new ItemStack(this));
            // Gives the new item entity its default pickup delay.
            entity.m_32060_();
            level.m_7967_(entity);
        }
        // The parent break handling still runs after the manual drop.
        super.m_5707_(level, pos, state, player);
    }

    /**
     * No loot when a player breaks the block, since {@link #m_5707_} already drops the item.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // This pairs with the manual drop: any Player as the breaking entity, creative included,
        // gets no loot, while other causes fall back to the parent's drops.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player) {
            return List.of();
        }
        return super.m_49635_(state, builder);
    }

    /**
     * Notifies the block entity on the server when the block is replaced by a different one.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // State-only changes, such as toggling ROTATING, keep the same block and do not trigger
        // the notification.
        if (!newState.m_60713_(this) && !level.f_46443_ && level.m_7702_(pos) instanceof GrinderBlockEntity grinder) {
            grinder.onUnloaded();
        }
        // The parent runs after the notification, so the grinder is looked up before the parent's
        // removal handling.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    // ---- Screw type -----------------------------------------------

    /** Screw materials that can be installed in the grinder. */
    public enum ScrewType implements StringRepresentable {
        /** No screw installed. */
        NONE("none"),
        WROUGHT_IRON("wrought_iron"),
        STEEL("steel"),
        BLACK_STEEL("black_steel"),
        RED_STEEL("red_steel"),
        BLUE_STEEL("blue_steel");

        /**
         * Lowercase names serve as both the serialized state value and the toString result.
         */
        private final String name;

        ScrewType(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
