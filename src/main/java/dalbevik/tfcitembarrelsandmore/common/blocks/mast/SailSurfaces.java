package dalbevik.tfcitembarrelsandmore.common.blocks.mast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastRakeable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLink;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.RigLinkable;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.SquareSailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StaySailHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.StowHost;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardHost;

/**
 * Reduces a mast's sails to {@link SailSurface} entries. Pure static geometry in level block
 * coordinates.
 */
public final class SailSurfaces {

    private SailSurfaces() {}

    /** All sail surfaces of the mast whose anchor is {@code anchor}. */
    public static List<SailSurface> collect(Level level, MastBlockEntity anchor) {
        List<SailSurface> out = new ArrayList<>();
        BlockPos anchorPos = anchor.m_58899_();
        long now = level.m_46467_();
        // All yard and boom sails of this mast share the single MAST_KEY stow state; stay-sails
        // read their own state.
        float mastStow = stowOf(anchor.getStowStates().get(SailStow.MAST_KEY), now);

        for (int off = 0; off < anchor.getTotalHeight(); off++) {
            BlockPos pos = anchorPos.m_6630_(off);
            BlockEntity be = level.m_7702_(pos);
            if (be == null) continue;
            if (be instanceof YardHost yard && yard.hasYard() && be instanceof SquareSailHost sail) {
                addSquare(level, pos, be, yard, sail, mastStow, out);
            }
            if (be instanceof BoomHost boom && boom.hasBoom() && be instanceof BoomSailHost boomSail) {
                addBoom(level, pos, boom, boomSail, mastStow, out);
            }
            if (be instanceof StaySailHost stays && be instanceof RigLinkable owner) {
                addStays(level, owner, stays, now, out);
            }
        }
        return out;
    }

    private static float stowOf(StowHost.StowState st, long now) {
        return st == null ? 0f : st.progressAt(now);
    }

    /**
     * Square sail: centroid of the valid cells below the yard on either side of the mast, one
     * normal perpendicular to the yawed yard axis, area = cell count. The pivot follows the mast
     * cell's rake.
     */
    private static void addSquare(Level level, BlockPos pos, BlockEntity be, YardHost yard, SquareSailHost sail,
                                  float stow, List<SailSurface> out) {
        Set<Long> cells = sail.getSquareSailCells();
        if (cells.isEmpty()) return;
        int[] size = SailGrowth.maxSquareSailSize(level, pos);
        if (size == null) return;
        int hw = size[0];
        int h = size[1];

        // Mean cell centre over the occupied cells that still fit the current size.
        double sx = 0, sy = 0;
        int n = 0;
        for (long packed : cells) {
            int x = SailGrowth.unpackX(packed);
            int y = SailGrowth.unpackY(packed);
            // Cells outside the current size are ignored, e.g. after a yard is shortened; x = 0 is
            // the mast column.
            if (x == 0 || Math.abs(x) > hw || y < 0 || y >= h) continue;
            n++;
            // A cell's centre lies half a block toward the mast from its index, e.g. x = 2 sits at
            // 1.5 and x = -2 at -1.5.
            sx += (x > 0) ? x - 0.5 : x + 0.5;
            sy += y;
        }
        if (n == 0) return;

        // 20 degrees per yaw step; averaged with the partner yard below when there is one.
        YardHost partner = SailGrowth.findPartnerBelow(level, pos);
        // The yaw is the mean of both yards, e.g. steps 1 and 2 give 1.5 × 20 = 30 degrees.
        double headedYaw = (partner != null ? (yard.getYawSteps() + partner.getYawSteps()) / 2.0
                : yard.getYawSteps()) * YardGrowth.DEGREES_PER_YAW_STEP;
        double yaw = Math.toRadians(headedYaw);
        Direction face = YardGrowth.positiveDirectionFor(yard.getYardAxis());
        double ux = face.m_122429_(), uz = face.m_122431_();
        // This rotates the unit yard direction by the yaw about the vertical axis.
        double rx = ux * Math.cos(yaw) + uz * Math.sin(yaw);
        double rz = -ux * Math.sin(yaw) + uz * Math.cos(yaw);

        Vec3 yardOrigin = Vec3.m_82512_(pos);
        if (be instanceof MastRakeable rk && rk.getRakeSteps() != 0) {
            yardOrigin = yardOrigin.m_82549_(MastRake.displacement(
                    rk.getRakeFace(), rk.getRakeSteps(), rk.getOffsetAboveAnchor() + 0.5));
        }

        double sxBar = sx / n, syBar = sy / n;
        out.add(new SailSurface(SailSurface.Kind.SQUARE,
                yardOrigin.f_82479_ + rx * sxBar, yardOrigin.f_82480_ - (syBar + 0.5), yardOrigin.f_82481_ + rz * sxBar,
                rz, 0, -rx, n, stow));
    }

    /**
     * Boom sail: centroid of the valid cells above the boom, one normal perpendicular to the yawed
     * boom, area = cell count.
     */
    private static void addBoom(Level level, BlockPos pos, BoomHost boom, BoomSailHost sail,
                                float stow, List<SailSurface> out) {
        Set<Long> cells = sail.getBoomSailCells();
        if (cells.isEmpty()) return;
        int[] b = BoomSailGrowth.maxBoomSailBounds(level, pos);
        if (b == null) return;
        int bottomHw = b[0];
        int outerHw = b[1];
        int h = b[2];

        double sx = 0, sy = 0;
        int n = 0;
        for (long packed : cells) {
            int x = SailGrowth.unpackX(packed);
            int y = SailGrowth.unpackY(packed);
            if (y < 0 || y >= h) continue;
            // Boom cells start at x = 1 and are bounded per row by rowWidth, so the sail tapers
            // between the bottom and outer half-widths.
            if (x < 1 || x > BoomSailGrowth.rowWidth(bottomHw, outerHw, h, y)) continue;
            n++;
            // Cell centre: outward ½ (the upward ½ is added once below).
            sx += x - 0.5;
            sy += y;
        }
        if (n == 0) return;

        BoomHost above = BoomSailGrowth.findBoomAbove(level, pos);
        double headedYaw = (above != null ? (boom.getBoomYawSteps() + above.getBoomYawSteps()) / 2.0
                : boom.getBoomYawSteps()) * 20.0;
        double yaw = Math.toRadians(headedYaw);
        Direction f = boom.getBoomFace();
        double ux = f.m_122429_(), uz = f.m_122431_();
        double rx = ux * Math.cos(yaw) + uz * Math.sin(yaw);
        double rz = -ux * Math.sin(yaw) + uz * Math.cos(yaw);

        Vec3 boomOrigin = Vec3.m_82512_(pos);
        double sxBar = sx / n, syBar = sy / n;

        out.add(new SailSurface(SailSurface.Kind.BOOM,
                boomOrigin.f_82479_ + rx * sxBar, boomOrigin.f_82480_ + syBar + 0.5, boomOrigin.f_82481_ + rz * sxBar,
                rz, 0, -rx, n, stow));
    }

    /**
     * Stay-sails: one surface per linked pair. The full quad's centroid is the area-weighted mean of
     * its two triangles' centroids, pulled toward the first upper corner by the fill fraction
     * {@code t}; the area is {@code requiredCloth * t²}.
     */
    private static void addStays(Level level, RigLinkable owner, StaySailHost stays, long now, List<SailSurface> out) {
        for (Map.Entry<RigLink, Integer> e : stays.getStaySailCloth().entrySet()) {
            StaySailGrowth.ResolvedSail res = StaySailGrowth.resolveSail(level, owner, e.getKey());
            if (res == null) continue;
            Vec3 A = StaySailGrowth.mastheadPoint(res.upperA());
            Vec3 B = StaySailGrowth.mastheadPoint(res.upperB());
            Vec3 C = StaySailGrowth.mastheadPoint(res.lowerA());
            Vec3 D = StaySailGrowth.mastheadPoint(res.lowerB());
            if (A == null || B == null || C == null || D == null) continue;
            // The fill fraction is capped at 1, so surplus cloth adds no area.
            double t = Math.min(1.0, e.getValue() / (double) res.requiredCloth());
            if (t <= 0) continue; // no cloth yet

            Vec3 u = B.m_82546_(A), v = C.m_82546_(A), w = D.m_82546_(A);
            double a1 = 0.5 * u.m_82537_(w).m_82553_(); // upper triangle A, B, D
            double a2 = 0.5 * w.m_82537_(v).m_82553_(); // lower triangle A, D, C
            if (a1 + a2 < 1.0e-6) continue;
            Vec3 c1 = A.m_82549_(B).m_82549_(D).m_82490_(1.0 / 3.0);
            Vec3 c2 = A.m_82549_(D).m_82549_(C).m_82490_(1.0 / 3.0);
            // The rest centroid is the area-weighted mean of triangles ABD and ADC, which is the
            // true centroid of the full quad.
            Vec3 rest = c1.m_82490_(a1).m_82549_(c2.m_82490_(a2)).m_82490_(1.0 / (a1 + a2));
            // Scaling by t slides the centroid from corner A toward the full-sail centroid as
            // cloth is added.
            Vec3 centroid = A.m_82549_(rest.m_82546_(A).m_82490_(t));

            // Normal from the cross product of the quad's two diagonals.
            Vec3 normal = D.m_82546_(A).m_82537_(B.m_82546_(C));
            double len = normal.m_82553_();
            if (len < 1.0e-6) continue; // degenerate pair: no sail face
            normal = normal.m_82490_(1.0 / len);

            float stow = stowOf(res.stow(), now);
            out.add(new SailSurface(SailSurface.Kind.STAY,
                    centroid.f_82479_, centroid.f_82480_, centroid.f_82481_, normal.f_82479_, normal.f_82480_, normal.f_82481_,
                    res.requiredCloth() * t * t, stow));
        }
    }
}
