/*
 * Defines a horizontally facing device block whose block entity stores an amount of compressed
 * air. On the server, a right-click either toggles the player's hose link or opens the block
 * entity's screen. Breaking by a non-creative player writes the stored air into the clone item and
 * spawns that item. Loot drops come back empty when the looked-up loot entity is a player, so that
 * break does not also drop a plain item. Placing an item that carries the air tag restores the
 * amount; neighbour updates are forwarded to the block entity, and a server-only ticker drives it.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Air compressor device block. Right-click opens its screen; sneak-right-click links or unlinks
 * the player's hose. Stored compressed air is kept on the item when the block is broken.
 */
public class AirCompressorBlock extends DeviceBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // Shape of the compressor body.
    private static final VoxelShape SHAPE = Shapes.m_83124_(Block.m_49796_(3.0, 0.0, 0.0, 13.0, 14.0, 15.0));

    /**
     * The tag key shared by the clone-item writer and the placement reader; if the two disagree,
     * stored air is lost when the block is broken and placed again.
     */
    private static final String NBT_COMPRESSED_AIR = "CompressedAir";

    public AirCompressorBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The stored facing is the opposite of the context's horizontal direction: a context
        // reporting NORTH stores SOUTH.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same box, 3 to 13 wide, 0 to 14 high and 0 to 15 deep in sixteenths, is returned for
        // every state and facing.
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without an air compressor block entity the click passes. Both branches return the same
        // sided result from the client flag, while the real work runs only on the server.
        if (level.m_7702_(pos) instanceof AirCompressorBlockEntity be) {
            if (player.m_6144_()) {
                if (!level.f_46443_) {
                    handleLinkToggle(be, player);
                }
                return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
            } else {
                if (!level.f_46443_) {
                    // The cast is reached only on the server side, and the block position written
                    // into the buffer lets the client-side screen find the same block entity.
                    NetworkHooks.openScreen((ServerPlayer) player, be,
                        buffer -> buffer.m_130064_(pos));
                }
                return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
            }
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    /**
     * Toggles the player's hose link to this compressor and reports the result in the action bar:
     * unlinked, linked, or occupied when the link could not be made.
     */
    private static void handleLinkToggle(AirCompressorBlockEntity be, Player player) {
        // An existing link is always removed first, so a second sneak-click on the same compressor
        // unlinks instead of relinking.
        if (be.isLinked(player)) {
            be.unlink(player);
            player.m_5661_(
                Component.m_237115_("tibam.air_compressor.hose_unlinked"), true);
            return;
        }
        // A failed link is reported as occupied, so the player gets feedback even when nothing
        // changed.
        if (be.link(player)) {
            player.m_5661_(
                Component.m_237115_("tibam.air_compressor.hose_linked"), true);
        } else {
            player.m_5661_(
                Component.m_237115_("tibam.air_compressor.hose_occupied"), true);
        }
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        ItemStack stack = super.getCloneItemStack(state, target, level, pos, player);
        // Air is written only when positive, so an empty compressor yields an item with no air
        // tag.
        if (level.m_7702_(pos) instanceof AirCompressorBlockEntity be && be.getCompressedAir() > 0) {
            stack.m_41784_().m_128405_(NBT_COMPRESSED_AIR, be.getCompressedAir());
        }
        return stack;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && level.m_7702_(pos) instanceof AirCompressorBlockEntity be) {
            // The tag is checked before reading; without the key, the block entity keeps its own
            // starting amount instead of being set from a missing value.
            if (stack.m_41782_() && stack.m_41783_().m_128441_(NBT_COMPRESSED_AIR)) {
                be.setCompressedAir(stack.m_41783_().m_128451_(NBT_COMPRESSED_AIR));
            }
        }
    }

    /**
     * Drops the compressor item carrying its stored air, spawned at the block's world position
     * (translated from ship space when on a Valkyrien Skies ship).
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative breaks and the client side skip the spawn and go straight to the base handling.
        if (!level.f_46443_ && !player.m_7500_()) {
            // Copy the stored air onto the item before the base impl removes the block entity.
            ItemStack drop = getCloneItemStack(state, null, level, pos, player);

            // The block centre (+0.5 on each axis) is passed along with the position, so the
            // compatibility helper can convert it into world coordinates on a ship.
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level, dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, drop);
            entity.m_32060_();
            level.m_7967_(entity);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // This empty result pairs with the item spawned in the destroy hook above, so a player
        // break produces exactly one compressor item; other causes get the base drops.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player) {
            return List.of();
        }
        return super.m_49635_(state, builder);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving);
        if (level.m_7702_(pos) instanceof AirCompressorBlockEntity be) {
            be.onNeighbourChanged();
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
        Level level,
        BlockState state,
        BlockEntityType<T> type)
    {
        // Clients get no ticker, and other block entity types sharing this block class get none
        // either; the instanceof check guards the cast inside the lambda.
        if (level.f_46443_) return null;
        if (type != TIBAMBlockEntities.AIR_COMPRESSOR.get()) return null;

        return (lvl, pos, st, blockEntity) -> {
            if (blockEntity instanceof AirCompressorBlockEntity compressor) {
                AirCompressorBlockEntity.serverTick(lvl, pos, st, compressor);
            }
        };
    }
}
