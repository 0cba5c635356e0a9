package net.dries007.tfc.common.blocks.devices;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.TFCBlockStateProperties;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's SealableDeviceBlock: a device with a SEALED state; a sealed device keeps its inventory
// when removed, and a stack whose BlockEntityTag says "Sealed" places it sealed.
public class SealableDeviceBlock extends DeviceBlock {
    public static final BooleanProperty SEALED = TFCBlockStateProperties.SEALED;
    // Part of the state as in TFC (it names the block models); the redstone sealing it drives is not modelled.
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public SealableDeviceBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(m_49966_().m_61124_(SEALED, false).m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(SEALED, POWERED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        final CompoundTag tag = context.m_43722_().m_41737_("BlockEntityTag");
        return m_49966_().m_61124_(SEALED, tag != null && tag.m_128471_("Sealed"));
    }

    // A sealable device's loot drops it only while open: sealed, it leaves as the item its block makes with the contents.
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        return state.m_61143_(SEALED) ? List.of() : super.m_49635_(state, params);
    }

    @Override
    protected void beforeRemove(InventoryBlockEntity<?> entity) {
        if (!entity.m_58900_().m_61143_(SEALED)) {
            super.beforeRemove(entity);
        } else {
            entity.invalidateCaps();
        }
    }
}
