/*
 * Each m_ method forwards to its plainly named twin, so both names work on the same stack.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

// Stand-in for Minecraft's PoseStack: a stack of pose/normal matrices with real joml maths.
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85836_() {
        pushPose();
    }

    public void popPose() {
        poses.removeLast();
    }

    public void m_85849_() {
        popPose();
    }

    public Pose last() {
        return poses.getLast();
    }

    public Pose m_85850_() {
        return last();
    }

    public void translate(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        translate(x, y, z);
    }

    // scale
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) top.normal.scale(-1);
            return;
        }
        // Normals take the inverse scale, renormalised by the cube root of the volume change.
        float ix = 1f / x, iy = 1f / y, iz = 1f / z;
        // The factor is an exact cube root here, while Minecraft uses an approximate fast inverse
        // cube root, so the normals can differ slightly.
        float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
        top.normal.scale(k * ix, k * iy, k * iz);
    }

    public void mulPose(Quaternionf rotation) {
        Pose top = poses.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void m_252781_(Quaternionf rotation) {
        mulPose(rotation);
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
