package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

// Stand-in for Minecraft's ModelPart: a baked part with its cubes, named children and current pose; render puts its
// boxes into a vertex consumer as quads.
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    // The corners of each face of a box, as bits: 1 = max x, 2 = max y, 4 = max z.
    private static final int[][] FACES = {{0, 1, 5, 4}, {6, 7, 3, 2}, {2, 3, 1, 0}, {4, 5, 7, 6}, {4, 6, 2, 0}, {1, 3, 7, 5}};

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    // render: this part and its children, moved to the part's pivot (in 1/16 blocks) and turned z, y, x as the game
    // does; each cube gives its six faces as quads of white vertices in block units
    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        if (!f_104207_) return;
        poseStack.m_85836_();
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        for (Cube cube : cubes) {
            for (int[] face : FACES) {
                for (int corner : face) {
                    float x = (corner & 1) == 0 ? cube.minX : cube.maxX;
                    float y = (corner & 2) == 0 ? cube.minY : cube.maxY;
                    float z = (corner & 4) == 0 ? cube.minZ : cube.maxZ;
                    // No texture coordinates or normals are given here, unlike the game's
                    // vertices.
                    consumer.m_252986_(poseStack.m_85850_().m_252922_(), x / 16.0F, y / 16.0F, z / 16.0F)
                            .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                            .m_86008_(packedOverlay)
                            .m_85969_(packedLight)
                            .m_5752_();
                }
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        }
        poseStack.m_85849_();
    }

    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
    }

    // A baked box: its texture offset and texture size, and its bounds with the deformation applied.
    public static final class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        /**
         * The texture offset and size are dropped here, while the game uses them for each face's
         * texture coordinates.
         */
        public Cube(int u, int v, float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                int texWidth, int texHeight) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }
    }
}
