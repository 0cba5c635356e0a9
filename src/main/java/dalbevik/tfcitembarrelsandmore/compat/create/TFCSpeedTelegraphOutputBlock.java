/*
 * Places a device block that faces the direction given by its placement context. It attaches a
 * separate client or server ticker to the output block entity, and hands interaction, neighbour
 * changes and removal to that entity. When a player breaks it, the item is spawned at the position
 * VSCompat maps the block center to. Loot caused by a player is then emptied, so the stack appears
 * only once. Replacing it with a different block first tells the linked input that this output is
 * gone.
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Speed telegraph output block built on TFC's {@link DeviceBlock}.
 * Uses {@link TFCSpeedTelegraphOutputBlockEntity} (extends {@link net.dries007.tfc.common.blockentities.TFCBlockEntity}).
 */
public class TFCSpeedTelegraphOutputBlock extends DeviceBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public TFCSpeedTelegraphOutputBlock(ExtendedProperties properties) {
        // DROP is passed to the device base as its inventory removal behaviour.
        super(properties, DeviceBlock.InventoryRemoveBehavior.DROP);
        // EAST is the default facing until placement sets one.
        this.m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING, Direction.EAST));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // The super properties are registered first, and FACING is added on top of them.
        builder.m_61104_(new Property[]{FACING});
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The block entity constructor reads this facing to choose its input and output shaft
        // faces, so it is fixed when the entity is created.
        return this.m_49966_()
                .m_61124_(FACING, ctx.m_8125_());
    }

    // ------------------------------------------------------------------ //
    //  Ticker
    // ------------------------------------------------------------------ //

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned for any other block entity type.
        if (type != TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_OUTPUT.get()) return null;
        // The level flag picks the tick: true selects clientTick and false selects serverTick.
        return level.f_46443_
                ? (lvl, pos, st, be) -> {
                    // The instanceof check casts the generic entity and skips ticking when the
                    // entity at this position belongs to another class.
                    if (be instanceof TFCSpeedTelegraphOutputBlockEntity out)
                        TFCSpeedTelegraphOutputBlockEntity.clientTick(lvl, pos, st, out);
                }
                : (lvl, pos, st, be) -> {
                    if (be instanceof TFCSpeedTelegraphOutputBlockEntity out)
                        TFCSpeedTelegraphOutputBlockEntity.serverTick(lvl, pos, st, out);
                };
    }

    // ------------------------------------------------------------------ //
    //  Player interaction
    // ------------------------------------------------------------------ //

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                      Player player, InteractionHand hand, BlockHitResult hit) {
        // On the flagged side the click reports SUCCESS without touching the block entity, so
        // linking and the item NBT change run only on the other side.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (level.m_7702_(pos) instanceof TFCSpeedTelegraphOutputBlockEntity outputBE)
            return outputBE.onPlayerInteract(state, level, pos, player, hand, hit);
        // PASS is returned when no output block entity is present at the position.
        return InteractionResult.PASS;
    }

    // ------------------------------------------------------------------ //
    //  Valkyrien Skies compatibility
    // ------------------------------------------------------------------ //

    /**
     * Drops the block as an item at the block's world position (including ship-offset).
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // A single stack of this block is spawned only when both checks are false.
        if (!level.f_46443_ && !player.m_7500_()) {
            // Block center coordinates are passed in, so the drop lands at that center once
            // VSCompat maps it to world space.
            var dropPos = VSCompat.spawnPosToWorld(level, pos,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            var entity = new ItemEntity(level,
                    dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                    new ItemStack(this));
            entity.m_32060_();
            level.m_7967_(entity);
        }
        // The super method still runs after the manual drop.
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Suppresses the item drop when a player destroys this block.
     * Our override already drops the item at the VS-offset world position;
     * returning empty here prevents a double-drop at the logical position.
     * For non-player removal we fall through to super.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player)
            return List.of();
        return super.m_49635_(state, builder);
    }

    // ------------------------------------------------------------------ //
    //  Break handling
    // ------------------------------------------------------------------ //

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The input is notified only when the new state belongs to a different block and the level
        // flag is false. A state change that keeps the same block therefore keeps the link.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            if (level.m_7702_(pos) instanceof TFCSpeedTelegraphOutputBlockEntity outputBE)
                outputBE.notifyInputOnBreak(level);
        }
        // The super method runs in every case, after the lookup and notification above.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos,
                        boolean movedByPiston) {
        // A neighbour change only triggers a rotation network UPDATE for the output node, and the
        // block entity repeats the client-side guard itself.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof TFCSpeedTelegraphOutputBlockEntity outputBE)
            outputBE.onNeighbourChanged();
    }
}
