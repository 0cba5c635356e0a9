/*
 * A rotation network node that always gives each exit the rotation Rotation.of builds from the
 * incoming rotation and that exit's direction.
 */
package dalbevik.tfcitembarrelsandmore.common.rotation;

import java.util.EnumSet;

import net.dries007.tfc.util.rotation.Node;
import net.dries007.tfc.util.rotation.Rotation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Brace node — passes the source rotation on to each exit direction.
 */
public class BraceNode extends Node {

    public BraceNode(BlockPos pos, EnumSet<Direction> connectedDirections) {
        super(pos, connectedDirections);
    }

    @Override
    public Rotation rotation(Rotation sourceRotation, Direction sourceDirection, Direction exitDirection) {
        // sourceDirection is ignored, so rotation arriving from any connected side gives the same
        // result for a given exit.
        return Rotation.of(sourceRotation, exitDirection);
    }
}
