package net.dries007.tfc.util.rotation;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

// Stand-in for TerraFirmaCraft's SourceNode: drives its network with its own tickable rotation.
public class SourceNode extends Node {
    private final Rotation.Tickable own;

    public SourceNode(BlockPos pos, EnumSet<Direction> connections, Direction rotationDirection, float speed) {
        super(pos, connections);
        this.own = Rotation.of(rotationDirection, speed);
    }

    @Override
    public Rotation.Tickable rotation() {
        return own;
    }
}
