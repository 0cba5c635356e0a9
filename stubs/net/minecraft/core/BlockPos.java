/*
 * Packs a block position into a long as 26 bits of x at bit 38, 26 bits of z at bit 12 and 12 bits
 * of y at bit 0, and reads each back with sign-extending shifts. Neighbour and offset helpers all
 * go through offset, which returns this for a zero step. MutableBlockPos changes its own
 * coordinates in place.
 */
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's BlockPos: an immutable block position with offset/neighbour maths, long packing and a mutable variant.
public class BlockPos extends Vec3i {
    // Long packing as in the game: 26 bits x, 26 bits z, 12 bits y.
    private static final int PACKED_XZ = 26;
    private static final int PACKED_Y = 12;
    private static final long MASK_XZ = (1L << PACKED_XZ) - 1L;
    private static final long MASK_Y = (1L << PACKED_Y) - 1L;
    private static final int Z_OFFSET = PACKED_Y;
    private static final int X_OFFSET = PACKED_Y + PACKED_XZ;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos containing(Vec3 v) { return containing(v.f_82479_, v.f_82480_, v.f_82481_); }
    public static BlockPos m_274446_(Vec3 v) { return containing(v); }

    public static long asLong(int x, int y, int z) {
        return (((long) x & MASK_XZ) << X_OFFSET) | (((long) y & MASK_Y)) | (((long) z & MASK_XZ) << Z_OFFSET);
    }
    public long asLong() { return asLong(getX(), getY(), getZ()); }
    public long m_121878_() { return asLong(); }

    public static int getX(long packed) { return (int) (packed << (64 - X_OFFSET - PACKED_XZ) >> (64 - PACKED_XZ)); }
    public static int getY(long packed) { return (int) (packed << (64 - PACKED_Y) >> (64 - PACKED_Y)); }
    public static int getZ(long packed) { return (int) (packed << (64 - Z_OFFSET - PACKED_XZ) >> (64 - PACKED_XZ)); }
    public static BlockPos of(long packed) { return new BlockPos(getX(packed), getY(packed), getZ(packed)); }
    public static BlockPos m_122022_(long packed) { return of(packed); }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }
    public BlockPos m_7918_(int dx, int dy, int dz) { return offset(dx, dy, dz); }

    // above
    public BlockPos m_7494_() { return relative(Direction.UP); }
    // above
    public BlockPos m_6630_(int n) { return relative(Direction.UP, n); }
    // below
    public BlockPos m_7495_() { return relative(Direction.DOWN); }
    // below
    public BlockPos m_6625_(int n) { return relative(Direction.DOWN, n); }
    // north
    public BlockPos m_122012_() { return relative(Direction.NORTH); }
    // north
    public BlockPos m_122013_(int n) { return relative(Direction.NORTH, n); }
    // south
    public BlockPos m_122019_() { return relative(Direction.SOUTH); }
    // south
    public BlockPos m_122020_(int n) { return relative(Direction.SOUTH, n); }
    // west
    public BlockPos m_122024_() { return relative(Direction.WEST); }
    // west
    public BlockPos m_122025_(int n) { return relative(Direction.WEST, n); }
    // east
    public BlockPos m_122029_() { return relative(Direction.EAST); }
    // east
    public BlockPos m_122030_(int n) { return relative(Direction.EAST, n); }

    public BlockPos relative(Direction dir) { return offset(dir.getStepX(), dir.getStepY(), dir.getStepZ()); }
    public BlockPos m_121945_(Direction dir) { return relative(dir); }
    public BlockPos relative(Direction dir, int n) { return offset(dir.getStepX() * n, dir.getStepY() * n, dir.getStepZ() * n); }
    public BlockPos m_5484_(Direction dir, int n) { return relative(dir, n); }

    public BlockPos immutable() { return this; }
    public BlockPos m_7949_() { return immutable(); }
    // mutable
    public MutableBlockPos m_122032_() { return new MutableBlockPos(getX(), getY(), getZ()); }

    // Every position in the box spanned by the two corners, x fastest then y then z (fresh immutable positions).
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.getX(), b.getX()), y0 = Math.min(a.getY(), b.getY()), z0 = Math.min(a.getZ(), b.getZ());
        int x1 = Math.max(a.getX(), b.getX()), y1 = Math.max(a.getY(), b.getY()), z1 = Math.max(a.getZ(), b.getZ());
        // Every position is built up front as a new immutable BlockPos in a list. The game's
        // betweenClosed walks the box lazily and hands back one reused MutableBlockPos instead.
        java.util.List<BlockPos> out = new java.util.ArrayList<>();
        for (int z = z0; z <= z1; z++)
            for (int y = y0; y <= y1; y++)
                for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
        return out;
    }
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) { return betweenClosed(a, b); }

    // A position whose coordinates can be changed in place; offsets still hand out new immutable positions.
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        @Override
        public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }

        @Override
        public BlockPos immutable() { return new BlockPos(this); }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
        public MutableBlockPos m_122178_(int x, int y, int z) { return set(x, y, z); }

        // move
        public MutableBlockPos m_122173_(Direction dir) { return move(dir, 1); }
        public MutableBlockPos move(Direction dir, int n) { return set(x + dir.getStepX() * n, y + dir.getStepY() * n, z + dir.getStepZ() * n); }
        // move
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return set(x + dx, y + dy, z + dz); }
    }
}
