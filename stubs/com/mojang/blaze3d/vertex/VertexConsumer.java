package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

// Stand-in for Minecraft's VertexConsumer: where vertices of a render type go; draws nothing, an implementation may record.
// Each vertex is built by vertex(...), then colour, uv, overlay, light and normal in any order, and ends with endVertex.
public interface VertexConsumer {
    // vertex
    default VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    // Moves the point by the pose matrix, then hands it on as a plain vertex.
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    // color (0..1)
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    // color (0..255)
    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    // uv
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    // overlayCoords
    default VertexConsumer m_86008_(int packedOverlay) {
        // Minecraft splits the packed value in two and forwards it; this stub drops it.
        return this;
    }

    // uv2 (packed light)
    default VertexConsumer m_85969_(int packedLight) {
        return this;
    }

    // normal
    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    // Turns the normal by the pose's normal matrix, then hands it on.
    default VertexConsumer m_252939_(Matrix3f normalMatrix, float x, float y, float z) {
        Vector3f n = normalMatrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }

    // endVertex
    default void m_5752_() {
    }
}
