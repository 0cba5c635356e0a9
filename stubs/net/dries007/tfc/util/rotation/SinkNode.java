package net.dries007.tfc.util.rotation;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

// Stand-in for TerraFirmaCraft's SinkNode: an end of the network with one connection that reads the rotation.
public class SinkNode extends Node {
    public SinkNode(BlockPos pos, Direction connection) {
        super(pos, EnumSet.of(connection));
    }
}
