/*
 * A cast iron axle that joins TFC's rotation network as an AxleNode along its block's axis, adding
 * itself on load and removing itself on removal. The network can mark it invalid, and that flag is
 * saved and loaded so it survives a reload.
 */
package dalbevik.tfcitembarrelsandmore.common.blockentities.rotation;

import net.dries007.tfc.common.blockentities.rotation.RotatingBlockEntity;
import net.dries007.tfc.common.blocks.rotation.AxleBlock;
import net.dries007.tfc.util.rotation.AxleNode;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;

public class CastIronAxleBlockEntity extends BlockEntity implements RotatingBlockEntity {
    private Node node;
    private boolean invalid = false;

    public CastIronAxleBlockEntity(BlockPos pos, BlockState state) {
        super(TIBAMBlockEntities.CAST_IRON_AXLE.get(), pos, state);
        // The axis is read from the block state only once, so the node does not follow later state
        // changes.
        Direction.Axis axis = state.m_61143_(AxleBlock.f_55923_);
        this.node = new AxleNode(pos, Node.ofAxis(axis));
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
        return this.invalid;
    }

    @Override
    public void markAsInvalidInNetwork() {
        // Set by the network and never cleared in this class except by a load that reads false.
        this.invalid = true;
    }

    public void onLoad() {
        super.onLoad();
        // Joins the network when loaded, on either side, with no level check.
        performNetworkAction(NetworkAction.ADD);
    }

    public void m_7651_() {
        // Leaves the network before the base removal runs.
        performNetworkAction(NetworkAction.REMOVE);
        super.m_7651_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("invalid", this.invalid);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.invalid = tag.m_128471_("invalid");
    }
}
