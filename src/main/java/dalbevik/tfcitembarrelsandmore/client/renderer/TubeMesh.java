package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders a square tube as four quad ribbons along a waypoint path.
 * Each ribbon quad is emitted as (left[i], right[i], right[i+1], left[i+1]), counter-clockwise
 * seen from outside, so a culled render type keeps the outer faces.
 * UV: U=0 on one edge, U=1 on the other; V repeats per textureRepeatLength blocks.
 */
public final class TubeMesh
{
    /**
     * Static helpers only.
     */
    private TubeMesh() {}

    /**
     * Renders a straight four-face tube along the given centreline, subdivided
     * into roughly {@code meshSegmentLength}-block chunks.
     * Each waypoint segment uses a frame built from a horizontal right axis and
     * an up axis perpendicular to the path tangent.
     * V accumulates actual arc-length divided by {@code textureRepeatLength}.
     */
    public static void render(List<Vec3> waypoints, double meshSegmentLength,
                              double textureRepeatLength, double halfWidth, RenderType renderType,
                              PoseStack ps, MultiBufferSource buffers, int packedLight) {
        // One waypoint has no direction, so nothing is drawn.
        if (waypoints.size() < 2) return;

        // ── Build dense centreline ──────────────────────────────────────────
        List<Vec3>  centre    = new ArrayList<>();
        List<Vec3>  rightFrame = new ArrayList<>();
        List<Vec3>  upFrame   = new ArrayList<>();
        List<Float> vCoord    = new ArrayList<>();
        double v = 0.0;

        for (int w = 0; w < waypoints.size() - 1; w++)
        {
            Vec3 a = waypoints.get(w);
            Vec3 b = waypoints.get(w + 1);
            Vec3 diff = b.m_82546_(a);
            double len = diff.m_82553_();
            // Zero-length segments are skipped; their tangent would divide by zero.
            if (len < 1e-5) continue;

            // At least one slice per segment; e.g. length 2.4 with segment length 1 gives 2 slices
            // of 1.2.
            int n = Math.max(1, (int) Math.round(len / meshSegmentLength));
            Vec3 tang  = diff.m_82490_(1.0 / len);
            // The frame is fixed per waypoint segment, so bends show a hard corner with no twist
            // between segments.
            Vec3 right = perpendicular(diff);
            Vec3 up    = tang.m_82537_(right).m_82541_();

            // Skip the first point of later segments; it equals the previous segment's last point
            int startJ = centre.isEmpty() ? 0 : 1;
            for (int j = startJ; j <= n; j++)
            {
                double t = (double) j / n;
                Vec3 pos = a.m_82549_(diff.m_82490_(t));
                if (!centre.isEmpty())
                    v += pos.m_82554_(centre.get(centre.size() - 1));
                centre.add(pos);
                rightFrame.add(right);
                upFrame.add(up);
                vCoord.add((float) (v / textureRepeatLength));
            }
        }

        int rows = centre.size();
        // Possible when every segment was shorter than the skip threshold.
        if (rows < 2) return;

        // ── Build four corners of the rect tube in world space ──────────────
        // c0 = right+up, c1 = -right+up, c2 = -right-up, c3 = right-up
        Vec3[] c0 = new Vec3[rows], c1 = new Vec3[rows], c2 = new Vec3[rows], c3 = new Vec3[rows];
        float[] Vs = new float[rows];
        for (int i = 0; i < rows; i++)
        {
            Vec3 c = centre.get(i);
            Vec3 r  = rightFrame.get(i).m_82490_(halfWidth);
            Vec3 u  = upFrame.get(i).m_82490_(halfWidth);
            c0[i] = c.m_82549_(r).m_82549_(u);
            c1[i] = c.m_82546_(r).m_82549_(u);
            c2[i] = c.m_82546_(r).m_82546_(u);
            c3[i] = c.m_82549_(r).m_82546_(u);
            Vs[i] = vCoord.get(i);
        }

        VertexConsumer vc = buffers.m_6299_(renderType);
        Matrix4f mat = ps.m_85850_().m_252922_();

        // Corner pairs go around the tube in order so each face's U runs the same way and its
        // normal points outward.
        renderFace(vc, mat, c0, c1, Vs, upFrame,                    rows, packedLight); // top    (normal=+up)
        renderFace(vc, mat, c1, c2, Vs, negate(rightFrame),          rows, packedLight); // left   (normal=-right)
        renderFace(vc, mat, c2, c3, Vs, negate(upFrame),             rows, packedLight); // bottom (normal=-up)
        renderFace(vc, mat, c3, c0, Vs, rightFrame,                  rows, packedLight); // right  (normal=+right)
    }

    // ── Ribbon renderer ───────────────────────────────────────────────────────

    private static void renderFace(VertexConsumer vc, Matrix4f mat,
                                   Vec3[] bm, Vec3[] bp, float[] Vs, List<Vec3> normals,
                                   int rows, int packedLight) {
        // Normals come from the start row of each quad, so all four vertices share one flat
        // normal.
        for (int i = 0; i < rows - 1; i++)
        {
            Vec3 n = normals.get(i);
            emitVertex(vc, mat, bm[i],   0f, Vs[i],   n, packedLight);
            emitVertex(vc, mat, bp[i],   1f, Vs[i],   n, packedLight);
            emitVertex(vc, mat, bp[i+1], 1f, Vs[i+1], n, packedLight);
            emitVertex(vc, mat, bm[i+1], 0f, Vs[i+1], n, packedLight);
        }
    }

    private static List<Vec3> negate(List<Vec3> vecs) {
        List<Vec3> out = new ArrayList<>(vecs.size());
        for (Vec3 v : vecs) out.add(v.m_82490_(-1));
        return out;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static Vec3 perpendicular(Vec3 dir) {
        // Use horizontal plane so U direction is always world-horizontal.
        double hLen = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        // A near-vertical direction has no horizontal component to turn, so a fixed X axis is used
        // instead.
        if (hLen > 0.0001)
        {
            // Rotates the horizontal projection 90° about Y and normalises it, e.g. (1, y, 0)
            // becomes (0, 0, 1).
            return new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82490_(1.0 / hLen);
        }
        return new Vec3(1, 0, 0); // purely vertical pipe fallback
    }

    /**
     * Positions go through the pose matrix, but normals are written raw and untransformed.
     */
    private static void emitVertex(VertexConsumer vc, Matrix4f mat, Vec3 pos,
                                   float U, float V, Vec3 n, int light) {
        vc.m_252986_(mat, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(U, V)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_((float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                .m_5752_();
    }
}
