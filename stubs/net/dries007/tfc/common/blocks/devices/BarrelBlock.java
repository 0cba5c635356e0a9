package net.dries007.tfc.common.blocks.devices;

import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.TFCBlockStateProperties;
import net.dries007.tfc.common.fluids.FluidHelpers;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's BarrelBlock: a sealable barrel facing up or sideways; sneak-use with an empty hand
// toggles the seal, use with a fluid container moves fluid between it and the barrel's tank; sealed, it drops with its contents.
public class BarrelBlock extends SealableDeviceBlock {
    public static final DirectionProperty FACING = TFCBlockStateProperties.FACING_NOT_DOWN;
    // Part of the state as in TFC (it names the block models); barrel racks are not modelled.
    public static final BooleanProperty RACK = BooleanProperty.m_61465_("rack");

    /** Flips SEALED and tells the barrel entity. */
    public static void toggleSeal(Level level, BlockPos pos, BlockState state) {
        if (level.m_7702_(pos) instanceof BarrelBlockEntity barrel) {
            final boolean seal = !state.m_61143_(SEALED);
            level.m_46597_(pos, state.m_61124_(SEALED, seal));
            if (seal) {
                barrel.onSeal();
            } else {
                barrel.onUnseal();
            }
        }
    }

    public BarrelBlock(ExtendedProperties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(FACING, Direction.UP).m_61124_(RACK, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(FACING, RACK);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        final Direction side = context.m_43719_();
        return super.m_5573_(context).m_61124_(FACING, side == Direction.DOWN ? Direction.UP : side);
    }

    /** A sealed barrel drops as an item carrying its contents (BlockEntityTag, with "Sealed"). */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        final List<ItemStack> drops = state.m_61143_(SEALED) ? List.of(new ItemStack(m_5456_())) : super.m_49635_(state, params);
        if (state.m_61143_(SEALED) && params.m_287159_(LootContextParams.f_81462_) instanceof BarrelBlockEntity barrel) {
            final CompoundTag tag = barrel.m_187482_();
            tag.m_128379_("Sealed", true);
            for (ItemStack drop : drops) {
                if (drop.m_150930_(m_5456_())) drop.m_41700_("BlockEntityTag", tag.m_6426_());
            }
        }
        return drops;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof BarrelBlockEntity barrel)) return InteractionResult.PASS;
        final ItemStack held = player.m_21120_(hand);
        if (held.m_41619_() && player.m_6144_()) {
            if (!level.f_46443_) toggleSeal(level, pos, state);
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (!held.m_41619_() && !state.m_61143_(SEALED) && FluidHelpers.transferBetweenBlockEntityAndItem(held, barrel, player, hand)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Any other use passes here, so no barrel menu opens, unlike TFC, where using a barrel
        // opens its screen; this override also skips DeviceBlock's menu opening.
        return InteractionResult.PASS;
    }
}
