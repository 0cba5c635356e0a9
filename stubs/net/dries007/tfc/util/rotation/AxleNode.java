package net.dries007.tfc.util.rotation;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

// Stand-in for TerraFirmaCraft's AxleNode: passes rotation straight through along its connections.
public class AxleNode extends Node {
    public AxleNode(BlockPos pos, EnumSet<Direction> connections) {
        super(pos, connections);
    }
}
