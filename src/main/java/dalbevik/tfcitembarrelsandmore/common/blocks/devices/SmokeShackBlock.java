/*
 * Defines a smoke shack device block whose state holds a facing direction and a lit flag. It
 * creates a SmokeShackBlockEntity, opens that entity's screen when a player uses the block, and
 * runs the entity's serverTick only on the server. On placement it takes the facing of the block
 * below when that block has one. When a non-creative player breaks it, the block spawns its own
 * single item and the loot path returns no drops, so the player gets one copy rather than two.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SmokeShackBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

public class SmokeShackBlock extends DeviceBlock {

    /**
     * FACING and LIT are registered in the state definition below, and the constructor defaults
     * them to NORTH and unlit.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /**
     * DROP is the inventory-removal behaviour handed to DeviceBlock; the default state starts
     * facing north and unlit.
     */
    public SmokeShackBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);

        this.m_49959_(this.m_49965_().m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(LIT, false));
    }

    /**
     * Both properties must be registered here, because setting a property the state does not
     * declare throws, which would break the constructor and the placement method.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING, LIT});
    }

    /**
     * Looks at the block directly below the new position first, so a shack set on top of another
     * block with the same FACING property lines up with it; the placed state is always unlit.
     */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext pContext) {
        Level level = pContext.m_43725_();
        BlockPos matchPos = pContext.m_8083_().m_7495_();
        BlockState matchState = level.m_8055_(matchPos);
        Direction direction;

        // If the block below has no FACING, the shack faces opposite the placer's horizontal look
        // direction: a player looking north gets a south-facing shack.
        if (matchState.m_61138_(FACING)) {
            direction = matchState.m_61143_(FACING);
        } else {
            direction = pContext.m_8125_().m_122424_();
        }

        return this.m_49966_().m_61124_(FACING, direction).m_61124_(LIT, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
        InteractionHand hand, BlockHitResult hit)
    {
        // The client reports the use as handled without doing anything, and the server copy of the
        // interaction opens the screen.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // The screen opens only when this position holds a SmokeShackBlockEntity and the player is
        // a ServerPlayer; the position is written into the buffer so the receiving side can find
        // the same block entity. Otherwise the interaction passes.
        if (level.m_7702_(pos) instanceof SmokeShackBlockEntity be) {
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHooks.openScreen(serverPlayer, be, buf -> buf.m_130064_(pos));
                return InteractionResult.CONSUME;
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SmokeShackBlockEntity(pos, state);
    }

    /**
     * No ticker is returned on the client or for any other block entity type, and that type check
     * is what makes the cast in the lambda valid.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
        BlockEntityType<T> type)
    {
        if (level.f_46443_) {
            return null;
        }
        if (type != TIBAMBlockEntities.SMOKE_SHACK.get()) {
            return null;
        }
        return (lvl, pos, st, be) -> SmokeShackBlockEntity.serverTick(lvl, pos, st, (SmokeShackBlockEntity) be);
    }

    /**
     * The empty body means a neighbour change causes no reaction at this block.
     */
    @Override
    public void m_6861_(BlockState blockState, Level level, BlockPos current,
        Block neighbourBlock, BlockPos neighbour, boolean b)
    {
        // no op
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // A player breaking the block outside creative gets one item, spawned at the block centre. The
        // position goes through VSCompat so that it lands in world space when the block sits on a
        // moving ship.
        if (!level.f_46443_ && !player.m_7500_()) {
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos,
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

    /**
     * This pairs with the manual drop above.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // When the loot context's entity is a Player, the item was already spawned by the break
        // handler, so no drops are returned; any other case uses the inherited drops.
        if (params.m_287159_(LootContextParams.f_81455_) instanceof Player) {
            return List.of();
        }
        return super.m_49635_(state, params);
    }
}
