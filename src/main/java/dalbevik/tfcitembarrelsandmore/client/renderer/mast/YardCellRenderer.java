/*
 * Draws one square-sectioned board segment of a yard on a yard filler cell, as a cuboid textured
 * with the wood's stripped-log sprite. The render call reads rake, width, axis, face bias and yaw
 * from the block entity. It then applies up to two pose transforms in nesting order: first the
 * host mast's rake shift, then a yaw rotation about the host cell. emitCuboid then turns the box
 * bounds into six quads through emitFace.
 */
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
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastRake;

/** Draws the yard board segment on a yard filler cell. */
public class YardCellRenderer implements BlockEntityRenderer<YardFillerBlockEntity> {
    public YardCellRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Multiplying by 16 turns the chunk count of the view-distance option into blocks; for
     * example, 12 chunks gives 192.
     */
    @Override
    public int m_142163_() {
        return Minecraft.m_91087_().f_91066_.m_231984_().m_231551_() * 16;
    }

    @Override
    public void m_6922_(
            YardFillerBlockEntity be,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay) {
        // The rake shift is evaluated at half a block above the host's offset above its anchor,
        // the height of the board's centre.
        int hostRakeSteps = be.getHostRakeSteps();
        boolean raked = hostRakeSteps != 0;
        if (raked) {
            Vec3 rakeShift = MastRake.displacement(
                    be.getHostRakeFace(), hostRakeSteps, be.getHostOffsetAboveAnchor() + 0.5);
            // This push happens only when the segment is raked, so the pop at the end must stay
            // guarded by the same flag.
            poseStack.m_85836_();
            poseStack.m_85837_(rakeShift.f_82479_, rakeShift.f_82480_, rakeShift.f_82481_);
        }

        TIBAMBlocks.Wood wood = be.getWood();
        int widthPx = be.getWidthPx();
        Direction.Axis axis = be.getAxis();
        boolean alongZ = axis == Direction.Axis.Z;
        // The face bias component perpendicular to the yard axis is used: along Z the board slides
        // in X, otherwise in Z. For example, a bias with x = 1 and a 0.25-block offset centres the
        // board at 0.75.
        int step = alongZ ? be.getFaceBias().m_122429_() : be.getFaceBias().m_122431_();
        float perpOffset = (float) (step * be.getPerpendicularOffsetBlocks());

        TextureAtlasSprite sprite = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_)
                .apply(wood.strippedLogTexture());
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110457_());

        // Half the board thickness in blocks. A 6 px board gives half = 0.1875, so it spans 0.3125
        // to 0.6875 across the axis and the full 0 to 1 along it.
        float half = widthPx / 16f / 2f;
        float c = 0.5f + perpOffset;
        float x0;
        float x1;
        float z0;
        float z1;
        if (alongZ) {
            x0 = c - half;
            x1 = c + half;
            z0 = 0f;
            z1 = 1f;
        } else {
            x0 = 0f;
            x1 = 1f;
            z0 = c - half;
            z1 = c + half;
        }
        // The board is centred vertically on the middle of the cell.
        float y0 = 0.5f - half;
        float y1 = 0.5f + half;

        int yawSteps = be.getYawSteps();
        if (yawSteps == 0) {
            emitCuboid(poseStack, buffer, sprite, packedLight, packedOverlay, x0, y0, z0, x1, y1, z1);
        } else {
            // The pivot is the host cell's centre, expressed in this cell's local coordinates. For
            // a signed offset of 2 along X, pivotX is -1.5, so every filler cell of one yard turns
            // about the same point.
            int signedOffset = be.getSignedOffset();
            float pivotX = alongZ ? 0.5f : 0.5f - signedOffset;
            float pivotZ = alongZ ? 0.5f - signedOffset : 0.5f;

            poseStack.m_85836_();
            // Translating, rotating 20 degrees per yaw step about the vertical axis, then
            // translating back makes the turn happen around the pivot rather than this cell's
            // corner.
            poseStack.m_252880_(pivotX, 0f, pivotZ);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(yawSteps * 20f));
            poseStack.m_252880_(-pivotX, 0f, -pivotZ);
            emitCuboid(poseStack, buffer, sprite, packedLight, packedOverlay, x0, y0, z0, x1, y1, z1);
            poseStack.m_85849_();
        }

        if (raked) poseStack.m_85849_();
    }

    private static void emitCuboid(
            PoseStack ps,
            VertexConsumer buf,
            TextureAtlasSprite spr,
            int light,
            int overlay,
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1) {
        // One quad per face, normals pointing outward.
        emitFace(ps, buf, spr, light, overlay, x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0, 0f, 0f, -1f);
        // The faces are emitted in the order -Z, +X, +Z, -X, +Y, -Y, each with four corners wound
        // so its normal points outward.
        emitFace(ps, buf, spr, light, overlay, x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0, 1f, 0f, 0f);
        emitFace(ps, buf, spr, light, overlay, x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1, 0f, 0f, 1f);
        emitFace(ps, buf, spr, light, overlay, x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1, -1f, 0f, 0f);
        emitFace(ps, buf, spr, light, overlay, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, 0f, 1f, 0f);
        emitFace(ps, buf, spr, light, overlay, x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1, 0f, -1f, 0f);
    }

    private static void emitFace(
            PoseStack ps,
            VertexConsumer buf,
            TextureAtlasSprite spr,
            int light,
            int overlay,
            float ax,
            float ay,
            float az,
            float bx,
            float by,
            float bz,
            float cx,
            float cy,
            float cz,
            float dx,
            float dy,
            float dz,
            float nx,
            float ny,
            float nz) {
        // The matrices come from the current pose entry, so the vertices inherit the rake and yaw
        // transforms pushed by the caller.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // Sampling the sprite at 0 and 16 maps the whole texture onto every face whatever its
        // size, so thin faces show a squashed texture.
        float u0 = spr.m_118367_(0);
        float v0 = spr.m_118393_(0);
        float u1 = spr.m_118367_(16);
        float v1 = spr.m_118393_(16);

        // The corners a, b, c, d receive UVs (u0,v0), (u0,v1), (u1,v1), (u1,v0). Opaque white
        // colour leaves the sprite untinted.
        buf.m_252986_(pose, ax, ay, az)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u0, v0)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
        buf.m_252986_(pose, bx, by, bz)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u0, v1)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
        buf.m_252986_(pose, cx, cy, cz)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u1, v1)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
        buf.m_252986_(pose, dx, dy, dz)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u1, v0)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }
}
