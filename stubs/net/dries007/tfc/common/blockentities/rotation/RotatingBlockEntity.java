package net.dries007.tfc.common.blockentities.rotation;

import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SourceNode;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

// Stand-in for TerraFirmaCraft's RotatingBlockEntity: a block entity that owns a rotation node and joins the level's network.
public interface RotatingBlockEntity {

    Node getRotationNode();

    void markAsInvalidInNetwork();

    boolean isInvalidInNetwork();

    /** Passes the action to the network manager of this entity's level; an invalid result marks this entity. */
    default void performNetworkAction(NetworkAction action) {
        final Level level = ((BlockEntity) this).m_58904_();
        final Node node = getRotationNode();
        if (level == null || node == null) return;
        if (!RotationNetworkManager.get(level).performAction(node, action)) {
            markAsInvalidInNetwork();
        }
    }

    /** Joins the network once the entity is in its level (as a source for a SourceNode). */
    default void onLoaded() {
        performNetworkAction(getRotationNode() instanceof SourceNode ? NetworkAction.ADD_SOURCE : NetworkAction.ADD);
    }

    /** Asks the network to look at this node again after a neighbour changed. */
    default void onNeighbourChanged() {
        performNetworkAction(NetworkAction.UPDATE);
    }

    /** Breaks the block when the network found it invalid. */
    default void destroyIfInvalid(Level level, BlockPos pos) {
        if (isInvalidInNetwork()) {
            level.m_46961_(pos, true);
        }
    }

    default float getRotationAngle(float partialTick) {
        final Node node = getRotationNode();
        return node == null ? 0f : Rotation.angle(node.rotation(), partialTick);
    }
}
