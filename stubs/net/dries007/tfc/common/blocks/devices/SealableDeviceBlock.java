package net.dries007.tfc.common.blocks.devices;

import net.dries007.tfc.common.blockentities.InventoryBlockEntity;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.TFCBlockStateProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's SealableDeviceBlock: a device with a SEALED state; a sealed device keeps its inventory
// when removed, and a stack whose BlockEntityTag says "Sealed" places it sealed.
public class SealableDeviceBlock extends DeviceBlock {
    public static final BooleanProperty SEALED = TFCBlockStateProperties.SEALED;

    public SealableDeviceBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(m_49966_().m_61124_(SEALED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(SEALED);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        final CompoundTag tag = context.m_43722_().m_41737_("BlockEntityTag");
        return m_49966_().m_61124_(SEALED, tag != null && tag.m_128471_("Sealed"));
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
