package net.dries007.tfc.common.blockentities;

import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.SinkNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

// Stand-in for TerraFirmaCraft's QuernBlockEntity: a quern that, driven from below by the rotation network, grinds
// while its input slot holds something (the stand-in does not turn input into output).
public class QuernBlockEntity extends InventoryBlockEntity<ItemStackHandler> implements net.dries007.tfc.common.blockentities.rotation.RotationSinkBlockEntity {
    public static final int SLOT_INPUT = 1;

    private final SinkNode node;
    private boolean invalid;

    public QuernBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, self -> new ItemStackHandler(3), Component.m_237115_("tfc.block_entity.quern"));
        this.node = new SinkNode(pos, Direction.DOWN);
    }

    public boolean isGrinding() {
        return node.rotation() != null && node.rotation().speed() != 0 && !inventory.getStackInSlot(SLOT_INPUT).m_41619_();
    }

    @Override
    public Node getRotationNode() {
        return node;
    }

    @Override
    public void markAsInvalidInNetwork() {
        invalid = true;
    }

    @Override
    public boolean isInvalidInNetwork() {
        return invalid;
    }
}
