package dalbevik.tfcitembarrelsandmore.client.renderer.mast;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomPitch;

/**
 * Renders a boom cell as a 3D wooden segment.
 *
 * <p>Geometry: the segment has a square cross-section {@code widthPx / 16} on a side, centered in the block, and runs
 * the full block length along the axis of {@link BoomFillerBlockEntity#getFace()}. When the cell has yaw or pitch
 * steps, it is rotated around its host's X/Z column, found from
 * {@link BoomFillerBlockEntity#getDistanceFromHost()}.</p>
 */
public class BoomCellRenderer implements BlockEntityRenderer<BoomFillerBlockEntity> {

    public BoomCellRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public int m_142163_() {
        // Render at the player's full render distance so long booms don't get culled early.
        return Minecraft.m_91087_().f_91066_.m_231984_().m_231551_() * 16;
    }

    @Override
    public void m_6922_(BoomFillerBlockEntity be, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        final TIBAMBlocks.Wood wood = be.getWood();
        final int widthPx = be.getWidthPx();
        final Direction face = be.getFace();

        // The segment runs one full block along the face axis and widthPx across the other two axes.
        final boolean alongZ = face.m_122434_() == Direction.Axis.Z;

        final TextureAtlasSprite sprite = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_)
                .apply(wood.strippedLogTexture());

        final VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110457_());

        // Cross-section: centered on the block center, widthPx/16 wide.
        final float halfWidth = widthPx / 16f / 2f;
        final float crossMin = 0.5f - halfWidth;
        final float crossMax = 0.5f + halfWidth;
        // Along the face axis: the full block.
        final float lengthMin = 0f;
        final float lengthMax = 1f;

        float xMin, xMax, zMin, zMax;
        // The cross bounds are the narrow cross-section and the length bounds the full block length.
        if (alongZ) {
            xMin = crossMin;
            xMax = crossMax;
            zMin = lengthMin;
            zMax = lengthMax;
        } else {
            xMin = lengthMin;
            xMax = lengthMax;
            zMin = crossMin;
            zMax = crossMax;
        }

        // Height always uses the cross-section, so the segment stays centered vertically.
        final float yMin = crossMin;
        final float yMax = crossMax;

        final int yawSteps = be.getYawSteps();
        final int pitchSteps = be.getPitchSteps();
        // Each yaw step turns the segment by 20 degrees.
        final float yawDeg = yawSteps * 20f;

        // Unrotated cells skip the push/pop and draw straight in block space.
        if (yawSteps == 0 && pitchSteps == 0) {
            emitCuboid(poseStack, consumer, sprite, packedLight, packedOverlay, xMin, yMin, zMin, xMax,
                    yMax, zMax);
            return;
        }

        // Rotated path: shift to the host column, apply yaw (world Y) and pitch (via BoomPitch),
        // shift back, then emit the cuboid as usual.
        final int distance = be.getDistanceFromHost();
        // Steps back along the face by the distance to reach the host's column, e.g. face +X at
        // distance 3 gives anchorX = -2.5.
        final float anchorX = 0.5f - face.m_122429_() * distance;
        final float anchorZ = 0.5f - face.m_122431_() * distance;
        poseStack.m_85836_();
        // The pivot sits at the vertical center of this cell and the horizontal center of the host
        // column.
        poseStack.m_85837_(anchorX, 0.5, anchorZ);
        if (yawSteps != 0) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(yawDeg));
        }
        // Yaw is applied before pitch so pitch acts in the already-yawed frame; swapping them
        // changes the result.
        if (pitchSteps != 0) {
            poseStack.m_252781_(BoomPitch.rotation(face, pitchSteps));
        }
        // Shifting back makes the rotation pivot around the anchor rather than the block origin.
        poseStack.m_85837_(-anchorX, -0.5, -anchorZ);
        emitCuboid(poseStack, consumer, sprite, packedLight, packedOverlay, xMin, yMin, zMin, xMax,
                yMax, zMax);
        poseStack.m_85849_();
    }

    /** Emits six faces (in -Z, +X, +Z, -X, +Y, -Y order) of a box whose extents are in block-local coords. */
    private static void emitCuboid(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr, int light, int overlay,
            float xMin, float yMin, float zMin, float xMax, float yMax, float zMax) {
        // -Z face
        emitFace(ps, buf, spr, light, overlay, xMax, yMax, zMin, xMax, yMin, zMin, xMin, yMin, zMin, xMin, yMax, zMin, 0f, 0f, -1f);
        // +X face
        emitFace(ps, buf, spr, light, overlay, xMax, yMax, zMax, xMax, yMin, zMax, xMax, yMin, zMin, xMax, yMax, zMin, 1f, 0f, 0f);
        // +Z face
        emitFace(ps, buf, spr, light, overlay, xMin, yMax, zMax, xMin, yMin, zMax, xMax, yMin, zMax, xMax, yMax, zMax, 0f, 0f, 1f);
        // -X face
        emitFace(ps, buf, spr, light, overlay, xMin, yMax, zMin, xMin, yMin, zMin, xMin, yMin, zMax, xMin, yMax, zMax, -1f, 0f, 0f);
        // +Y face
        emitFace(ps, buf, spr, light, overlay, xMin, yMax, zMin, xMin, yMax, zMax, xMax, yMax, zMax, xMax, yMax, zMin, 0f, 1f, 0f);
        // -Y face
        emitFace(ps, buf, spr, light, overlay, xMin, yMin, zMax, xMin, yMin, zMin, xMax, yMin, zMin, xMax, yMin, zMax, 0f, -1f, 0f);
    }

    /** Emits one quad with the sprite's full UV range, vertices in the given order. */
    private static void emitFace(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr, int light, int overlay,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float x2, float y2, float z2, float x3, float y3, float z3,
            float nx, float ny, float nz) {
        // Pose and normal matrices come from the current stack top, so they already include any
        // yaw and pitch.
        final Matrix4f pose = ps.m_85850_().m_252922_();
        final Matrix3f norm = ps.m_85850_().m_252943_();
        // The full 0-16 range stretches the whole sprite over each face regardless of its size.
        final float u0 = spr.m_118367_(0.0);
        final float v0 = spr.m_118393_(0.0);
        final float u1 = spr.m_118367_(16.0);
        final float v1 = spr.m_118393_(16.0);

        buf.m_252986_(pose, x0, y0, z0).m_6122_(255, 255, 255, 255).m_7421_(u0, v0).m_86008_(overlay)
                .m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        buf.m_252986_(pose, x1, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(u0, v1).m_86008_(overlay)
                .m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        buf.m_252986_(pose, x2, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(u1, v1).m_86008_(overlay)
                .m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
        buf.m_252986_(pose, x3, y3, z3).m_6122_(255, 255, 255, 255).m_7421_(u1, v0).m_86008_(overlay)
                .m_85969_(light).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
