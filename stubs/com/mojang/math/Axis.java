package com.mojang.math;

import org.joml.Quaternionf;

// Stand-in for Minecraft's Axis: unit axes that turn an angle into a rotation quaternion.
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = a -> new Quaternionf().rotationX(a);
    Axis f_252392_ = a -> new Quaternionf().rotationY(-a);
    Axis f_252436_ = a -> new Quaternionf().rotationY(a);
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a);
    Axis YP = f_252436_;
    Axis ZP = f_252403_;

    // Radians.
    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }

    default Quaternionf m_252977_(float degrees) {
        return rotationDegrees(degrees);
    }
}
