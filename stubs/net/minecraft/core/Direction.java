package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import org.joml.Vector3f;

// Stand-in for Minecraft's Direction: the six block faces with their axis, step, opposite and horizontal rotation.
public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, 1, 0, 0);

    private static final Direction[] BY_3D = values();
    // 2D data value order: south, west, north, east.
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, int sx, int sy, int sz) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.normal = new Vec3i(sx, sy, sz);
    }

    public Direction getOpposite() { return BY_3D[oppositeIndex]; }
    public Direction m_122424_() { return getOpposite(); }

    // Clockwise seen from above (north -> east -> south -> west).
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction m_122427_() { return getClockWise(); }

    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST;
            case EAST -> NORTH;
            case SOUTH -> EAST;
            case WEST -> SOUTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }
    public Direction m_122428_() { return getCounterClockWise(); }

    // Clockwise rotation about the given axis (right-hand rule seen from the axis' positive end, as in the game).
    public Direction getClockWise(Axis about) {
        return switch (about) {
            case X -> this == WEST || this == EAST ? this : switch (this) {
                case NORTH -> DOWN; case DOWN -> SOUTH; case SOUTH -> UP; default -> NORTH; };
            case Y -> this == UP || this == DOWN ? this : getClockWise();
            case Z -> this == NORTH || this == SOUTH ? this : switch (this) {
                case EAST -> DOWN; case DOWN -> WEST; case WEST -> UP; default -> EAST; };
        };
    }

    public Direction getCounterClockWise(Axis about) {
        Direction d = getClockWise(about);
        return d.getClockWise(about).getClockWise(about);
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
    public Vec3i getNormal() { return normal; }
    public Vector3f step() { return new Vector3f(getStepX(), getStepY(), getStepZ()); }

    public int get3DDataValue() { return data3d; }
    public int get2DDataValue() { return data2d; }
    public static Direction from3DDataValue(int v) { return BY_3D[Math.abs(v % BY_3D.length)]; }
    public static Direction from2DDataValue(int v) { return BY_2D[Math.abs(v % BY_2D.length)]; }

    public float toYRot() { return (float) ((data2d & 3) * 90); }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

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

    public static Direction get(AxisDirection axisDirection, Axis axis) {
        for (Direction d : BY_3D) if (d.axisDirection == axisDirection && d.axis == axis) return d;
        throw new IllegalArgumentException("No such direction: " + axisDirection + " " + axis);
    }

    public static Direction fromNormal(int x, int y, int z) {
        for (Direction d : BY_3D) if (d.getStepX() == x && d.getStepY() == y && d.getStepZ() == z) return d;
        return null;
    }

    // The face whose normal is closest to the given vector.
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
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

    public static Direction getRandom(RandomSource random) { return BY_3D[random.nextInt(BY_3D.length)]; }

    public static Stream<Direction> stream() { return Arrays.stream(BY_3D); }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"),
        Y("y"),
        Z("z");

        public static final Axis[] VALUES = values();

        private final String name;

        Axis(String name) { this.name = name; }

        public String getName() { return name; }
        public String m_122477_() { return getName(); }
        @Override
        public String m_7912_() { return name; }
        @Override
        public String toString() { return name; }

        public static Axis byName(String name) {
            for (Axis a : VALUES) if (a.name.equals(name)) return a;
            return null;
        }
        public static Axis m_122473_(String name) { return byName(name); }

        public boolean isVertical() { return this == Y; }
        public boolean m_122479_() { return isHorizontal(); }
        public boolean isHorizontal() { return this != Y; }

        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }

        public Plane getPlane() { return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL; }

        public static Axis getRandom(RandomSource random) { return VALUES[random.nextInt(VALUES.length)]; }

        @Override
        public boolean test(Direction d) { return d != null && d.getAxis() == this; }
    }

    public enum AxisDirection {
        POSITIVE(1, "Towards positive"),
        NEGATIVE(-1, "Towards negative");

        private final int step;
        private final String name;

        AxisDirection(int step, String name) {
            this.step = step;
            this.name = name;
        }

        public int getStep() { return step; }
        public String getName() { return name; }
        public AxisDirection opposite() { return this == POSITIVE ? NEGATIVE : POSITIVE; }

        @Override
        public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[]{NORTH, EAST, SOUTH, WEST}, new Axis[]{Axis.X, Axis.Z}),
        VERTICAL(new Direction[]{UP, DOWN}, new Axis[]{Axis.Y});

        private final Direction[] faces;
        private final Axis[] axes;

        Plane(Direction[] faces, Axis[] axes) {
            this.faces = faces;
            this.axes = axes;
        }

        public Direction getRandomDirection(RandomSource random) { return faces[random.nextInt(faces.length)]; }
        public Axis getRandomAxis(RandomSource random) { return axes[random.nextInt(axes.length)]; }

        @Override
        public boolean test(Direction d) { return d != null && d.getAxis().getPlane() == this; }

        @Override
        public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }

        public Stream<Direction> stream() { return Arrays.stream(faces); }
    }
}
