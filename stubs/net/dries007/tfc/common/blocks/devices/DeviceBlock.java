package net.dries007.tfc.common.blocks.devices;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.dries007.tfc.common.blocks.EntityBlockExtension;
import net.dries007.tfc.common.blocks.ExtendedBlock;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// Stand-in for TerraFirmaCraft's DeviceBlock: an entity block that opens its inventory entity's menu on use and,
// when replaced by another block, drops or keeps that inventory per its InventoryRemoveBehavior.
public class DeviceBlock extends ExtendedBlock implements EntityBlockExtension {

    public enum InventoryRemoveBehavior {
        NOOP,
        DROP
    }

    private final InventoryRemoveBehavior removeBehavior;

    public DeviceBlock(ExtendedProperties properties, InventoryRemoveBehavior removeBehavior) {
        super(properties);
        this.removeBehavior = removeBehavior;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_7702_(pos) instanceof InventoryBlockEntity<?> entity) {
            if (player instanceof ServerPlayer serverPlayer) {
                Helpers.openScreen(serverPlayer, entity, pos);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!Helpers.isBlock(state, newState.m_60734_())) {
            final BlockEntity entity = level.m_7702_(pos);
            if (entity instanceof InventoryBlockEntity<?> inventoryEntity) {
                beforeRemove(inventoryEntity);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /** Runs while the entity still stands, just before the block is replaced. */
    protected void beforeRemove(InventoryBlockEntity<?> entity) {
        if (removeBehavior == InventoryRemoveBehavior.DROP) {
            entity.ejectInventory();
        }
        entity.invalidateCaps();
    }
}
