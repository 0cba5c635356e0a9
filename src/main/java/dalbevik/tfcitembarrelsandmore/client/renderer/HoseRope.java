package dalbevik.tfcitembarrelsandmore.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A retained, per-hose simulation of the catenary: Verlet integration (gravity + point dampening) constrained
 * to a fixed segment length, iterated for several passes, with a per-tick correction that snaps any sagging point
 * out of solid blocks. The two endpoints are pinned to the live anchors each tick; the interior settles into a
 * realistic, collision-respecting curve.
 */
final class HoseRope {
    /**
     * Twenty points give nineteen segments; a 1.9-block gap with slack 1.12 gives a rest segment
     * length of about 0.112.
     */
    private static final int POINT_COUNT = 20;
    /**
     * Rest rope length / straight distance. Comfortably above 1.0 so the rope always has slack to sag.
     */
    private static final double SLACK_FACTOR = 1.12;
    /**
     * Vertical acceleration per tick^2, pulling rope points down.
     */
    private static final double GRAVITY_PER_TICK = 0.03;
    /**
     * Velocity damping in [0,1]; 1.0 = no damping, lower = more sluggish settling.
     */
    private static final double DAMPING = 0.85;
    /**
     * Each pass relaxes every segment once, so more passes make the rope stiffer and closer to its
     * rest length, at the cost of more work per tick.
     */
    private static final int CONSTRAINT_PASSES = 4;
    /**
     * Beyond this distance from either anchor (e.g. a reconnect across the world), re-lay the rope straight
     * in one step rather than folding it toward the new endpoints.
     */
    private static final double RESNAP_DISTANCE = 8.0;

    /**
     * Index 0 and the last index are the pinned endpoints; only the interior points are
     * integrated, constrained against the pins and pushed out of blocks.
     */
    private final Vec3[] points = new Vec3[POINT_COUNT];
    /**
     * The previous positions carry the velocity implicitly, so writing the same value into both
     * arrays sets a point at rest.
     */
    private final Vec3[] prevPoints = new Vec3[POINT_COUNT];
    private double segmentLength;

    HoseRope(Vec3 start, Vec3 end) {
        layStraight(start, end);
    }

    /**
     * Both arrays get the same points so the freshly laid rope starts with zero velocity and no
     * jump carries over from the old shape.
     */
    private void layStraight(Vec3 start, Vec3 end) {
        for (int i = 0; i < POINT_COUNT; i++) {
            final double u = i / (double) (POINT_COUNT - 1);
            final Vec3 point = lerp(start, end, u);
            points[i] = point;
            prevPoints[i] = point;
        }
        // For a 9.5-block span this gives 9.5 * 1.12 / 19 = 0.56 per segment; a zero-length span
        // gives zero.
        segmentLength = start.m_82554_(end) * SLACK_FACTOR / (POINT_COUNT - 1);
    }

    /**
     * Current point positions, for rendering.
     */
    List<Vec3> snapshot() {
        // The list holds the current Vec3 references, so later steps replace array slots rather
        // than changing what an earlier snapshot holds.
        final List<Vec3> out = new ArrayList<>(POINT_COUNT);
        for (final Vec3 point : points) {
            out.add(point);
        }
        return out;
    }

    /**
     * Advances the simulation one tick toward the given endpoints and returns the new points.
     */
    List<Vec3> step(Level level, Vec3 anchorStart, Vec3 anchorEnd) {
        // Squared distances are compared so no square root is needed; 8 blocks becomes a limit of
        // 64.
        if (anchorStart.m_82557_(points[0]) > RESNAP_DISTANCE * RESNAP_DISTANCE
                || anchorEnd.m_82557_(points[POINT_COUNT - 1]) > RESNAP_DISTANCE * RESNAP_DISTANCE) {
            // Without this, a far jump of an anchor would feed a huge velocity into the interior
            // points through the pinned ends.
            layStraight(anchorStart, anchorEnd);
        }

        // Pin the endpoints to the live anchors.
        points[0] = anchorStart;
        // Pinning runs before integration and constraints, so both of them see the new anchor
        // positions.
        points[POINT_COUNT - 1] = anchorEnd;
        // Refresh rest length as the connection moves, so the slack scales with the actual gap.
        segmentLength = anchorStart.m_82554_(anchorEnd) * SLACK_FACTOR / (POINT_COUNT - 1);

        // Order matters: integrate, then constrain, then collide, so the collision lift is the
        // last word each tick and is never pulled back into a block.
        integrate();
        for (int pass = 0; pass < CONSTRAINT_PASSES; pass++) {
            satisfyConstraints();
        }
        resolveCollisions(level);
        return snapshot();
    }

    private void integrate() {
        // The endpoints are never integrated, so prevPoints[0] and prevPoints[last] are only set
        // by layStraight.
        for (int i = 1; i < POINT_COUNT - 1; i++) { // endpoints are pinned
            final Vec3 point = points[i];
            // Velocity is position minus previous position; at DAMPING 0.85 a still point falling
            // freely gains about 0.03, then 0.0555 and so on per tick.
            final Vec3 velocity = point.m_82546_(prevPoints[i]).m_82490_(DAMPING);
            final Vec3 next = point.m_82549_(velocity).m_82546_(new Vec3(0.0, GRAVITY_PER_TICK, 0.0));
            prevPoints[i] = point;
            points[i] = next;
        }
    }

    /**
     * Each segment is pulled halfway toward its rest length from both sides; a pinned end keeps
     * its half, so a segment next to a pin only reaches part of its correction in one pass.
     */
    private void satisfyConstraints() {
        for (int i = 0; i < POINT_COUNT - 1; i++) {
            final Vec3 a = points[i];
            final Vec3 b = points[i + 1];
            final Vec3 delta = b.m_82546_(a);
            final double dist = delta.m_82553_();
            // Segments that are almost zero length are skipped, which avoids dividing by zero when
            // two points sit on top of each other.
            if (dist < 1.0E-6) {
                continue;
            }
            // diff is a fraction of the current length; with a length of 0.6 and a rest length of
            // 0.5 it is 1/6, so each end moves 1/12 of delta.
            final double diff = (dist - segmentLength) / dist;
            final Vec3 correction = delta.m_82490_(0.5 * diff);
            final boolean aPinned = (i == 0);
            final boolean bPinned = (i + 1 == POINT_COUNT - 1);
            if (!aPinned) {
                points[i] = a.m_82549_(correction);
            }
            if (!bPinned) {
                points[i + 1] = b.m_82546_(correction);
            }
        }
    }

    /**
     * Settle any sagging point out of solid blocks: lift it above the top of the block it occupied. Endpoints pinned.
     */
    private void resolveCollisions(Level level) {
        // One mutable position is reused for every lookup instead of allocating a new one per
        // point.
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 1; i < POINT_COUNT - 1; i++) {
            final Vec3 point = points[i];
            final int bx = (int) Math.floor(point.f_82479_);
            final int by = (int) Math.floor(point.f_82480_);
            final int bz = (int) Math.floor(point.f_82481_);
            pos.m_122178_(bx, by, bz);
            final BlockState state = level.m_8055_(pos);
            // Any block whose collision shape is not empty counts as solid, including partial
            // shapes such as slabs.
            if (!state.m_60812_(level, pos).m_83281_()) {
                // A point is lifted 0.02 above the top of its block cell; the previous Y is set to
                // the same value so the lift adds no upward velocity.
                final double restY = by + 1.0 + 0.02;
                points[i] = new Vec3(point.f_82479_, restY, point.f_82481_);
                prevPoints[i] = new Vec3(prevPoints[i].f_82479_, restY, prevPoints[i].f_82481_);
            } else if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                // Points in water drift upward a little each tick.
                points[i] = new Vec3(point.f_82479_, point.f_82480_ + 0.04, point.f_82481_);
            }
        }
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, double t) {
        return new Vec3(a.f_82479_ + (b.f_82479_ - a.f_82479_) * t, a.f_82480_ + (b.f_82480_ - a.f_82480_) * t,
                a.f_82481_ + (b.f_82481_ - a.f_82481_) * t);
    }
}
