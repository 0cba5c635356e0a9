package net.dries007.tfc.util.rotation;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's Node: a position in a rotation network, its connection directions and the rotation it receives.
public abstract class Node {
    public static final long NO_NETWORK = -1;

    public static EnumSet<Direction> ofAxis(Direction.Axis axis) {
        final EnumSet<Direction> set = EnumSet.noneOf(Direction.class);
        for (Direction d : Direction.values()) {
            if (d.m_122434_() == axis) set.add(d);
        }
        return set;
    }

    private final BlockPos pos;
    private final EnumSet<Direction> connections;

    // Set by RotationNetworkManager when the networks are rebuilt.
    long network = NO_NETWORK;
    @Nullable Direction source;
    @Nullable Rotation rotation;

    public Node(BlockPos pos, EnumSet<Direction> connections) {
        this.pos = pos.m_7949_();
        this.connections = EnumSet.copyOf(connections);
    }

    public BlockPos pos() {
        return pos;
    }

    public EnumSet<Direction> connections() {
        return connections;
    }

    public long network() {
        return network;
    }

    public boolean isConnectedToNetwork() {
        return network != NO_NETWORK;
    }

    /** The face through which this node receives its rotation, or null when not driven. */
    @Nullable
    public Direction source() {
        return source;
    }

    /** The rotation this node receives, or null when no source drives it. */
    @Nullable
    public Rotation rotation() {
        return rotation;
    }

    /** The rotation leaving through exitDirection, given what arrived through sourceDirection. */
    public Rotation rotation(Rotation sourceRotation, Direction sourceDirection, Direction exitDirection) {
        return sourceRotation;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[pos=" + pos + ", connections=" + connections + ", network=" + network + "]";
    }
}
