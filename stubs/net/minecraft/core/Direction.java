/*
 * Each face keeps the index of its opposite in values(), an axis with its sign, and a unit step
 * vector that relative and getNearest read. Clockwise and counter-clockwise turns work on the four
 * horizontal faces only and throw for UP and DOWN.
 */
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

// Stand-in for Minecraft's Direction: the six block faces with their axis, step, opposite and horizontal rotation.
public enum Direction implements StringRepresentable {
    DOWN(1, "down", AxisDirection.NEGATIVE, Axis.Y, 0, -1, 0),
    UP(0, "up", AxisDirection.POSITIVE, Axis.Y, 0, 1, 0),
    NORTH(3, "north", AxisDirection.NEGATIVE, Axis.Z, 0, 0, -1),
    SOUTH(2, "south", AxisDirection.POSITIVE, Axis.Z, 0, 0, 1),
    WEST(5, "west", AxisDirection.NEGATIVE, Axis.X, -1, 0, 0),
    EAST(4, "east", AxisDirection.POSITIVE, Axis.X, 1, 0, 0);

    private static final Direction[] BY_3D = values();

    private final int oppositeIndex;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int oppositeIndex, String name, AxisDirection axisDirection, Axis axis, int sx, int sy, int sz) {
        this.oppositeIndex = oppositeIndex;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.normal = new Vec3i(sx, sy, sz);
    }

    public Direction getOpposite() { return BY_3D[oppositeIndex]; }
    public Direction m_122424_() { return getOpposite(); }

    // getClockWise: clockwise seen from above (north -> east -> south -> west).
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    // getCounterClockWise
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case EAST -> NORTH;
            case SOUTH -> EAST;
            case WEST -> SOUTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public Axis getAxis() { return axis; }
    public Axis m_122434_() { return getAxis(); }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public AxisDirection m_122421_() { return getAxisDirection(); }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public int m_122429_() { return getStepX(); }
    public int m_122430_() { return getStepY(); }
    public int m_122431_() { return getStepZ(); }

    public String getName() { return name; }
    public String m_122433_() { return getName(); }
    @Override
    public String m_7912_() { return name; }
    @Override
    public String toString() { return name; }

    public static Direction byName(String name) {
        if (name == null) return null;
        for (Direction d : BY_3D) if (d.name.equals(name)) return d;
        return null;
    }
    public static Direction m_122402_(String name) { return byName(name); }

    // The face whose normal is closest to the given vector.
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every dot product means a zero vector picks DOWN, the first face. The
        // game's Direction starts from Float.MIN_VALUE and works in float, so a zero vector there
        // stays NORTH.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : BY_3D) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"),
        Y("y"),
        Z("z");

        public static final Axis[] VALUES = values();

        private final String name;

        Axis(String name) { this.name = name; }

        // getName
        public String m_122477_() { return name; }
        @Override
        public String m_7912_() { return name; }
        @Override
        public String toString() { return name; }

        // byName
        public static Axis m_122473_(String name) {
            for (Axis a : VALUES) if (a.name.equals(name)) return a;
            return null;
        }

        // isHorizontal
        public boolean m_122479_() { return this != Y; }

        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }

        public Plane getPlane() { return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL; }

        @Override
        public boolean test(Direction d) { return d != null && d.getAxis() == this; }
    }

    public enum AxisDirection {
        POSITIVE("Towards positive"),
        NEGATIVE("Towards negative");

        private final String name;

        AxisDirection(String name) {
            this.name = name;
        }

        @Override
        public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[]{NORTH, EAST, SOUTH, WEST}),
        VERTICAL(new Direction[]{UP, DOWN});

        private final Direction[] faces;

        Plane(Direction[] faces) {
            this.faces = faces;
        }

        @Override
        public boolean test(Direction d) { return d != null && d.getAxis().getPlane() == this; }

        @Override
        public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
    }
}
