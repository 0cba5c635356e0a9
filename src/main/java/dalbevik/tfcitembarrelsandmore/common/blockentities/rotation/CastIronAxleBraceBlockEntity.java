/*
 * A cast iron brace that puts a BraceNode into TFC's rotation network on its block's axis, adding
 * it on load, removing it on removal and sending UPDATE when a neighbour changes. Unlike the axle,
 * it never reports itself invalid, ignores invalidation and saves no data of its own.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.rotation;

import net.dries007.tfc.common.blockentities.rotation.RotatingBlockEntity;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.rotation.BraceNode;

public class CastIronAxleBraceBlockEntity extends BlockEntity implements RotatingBlockEntity {
    private Node node;

    public CastIronAxleBraceBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.CAST_IRON_AXLE_BRACE.get(), pos, state);
        // The axis comes from the generic axis block state property, read once here.
        Direction.Axis axis = state.m_61143_(BlockStateProperties.f_61365_);
        this.node = new BraceNode(pos, Node.ofAxis(axis));
    }

    @Override
    public Node getRotationNode() {
        return this.node;
    }

    @Override
    public void performNetworkAction(NetworkAction action) {
        RotatingBlockEntity.super.performNetworkAction(action);
    }

    @Override
    public boolean isInvalidInNetwork() {
        // Always false, because marks are discarded and nothing else can make it invalid.
        return false;
    }

    @Override
    public void markAsInvalidInNetwork() {
    }

    public void onNeighborChanged() {
        // Each network action is guarded by a level check, so nothing runs before the entity is
        // placed in a level.
        if (this.f_58857_ != null) {
            this.performNetworkAction(NetworkAction.UPDATE);
        }
    }

    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ != null) {
            performNetworkAction(NetworkAction.ADD);
        }
    }

    public void m_7651_() {
        if (this.f_58857_ != null) {
            performNetworkAction(NetworkAction.REMOVE);
        }
        super.m_7651_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // No fields are saved beyond the base data.
        super.m_183515_(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
    }
}
