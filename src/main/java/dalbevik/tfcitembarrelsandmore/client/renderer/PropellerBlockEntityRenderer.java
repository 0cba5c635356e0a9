/*
 * Draws a propeller block entity as a set of textured boxes, written vertex by vertex into one
 * buffer with one atlas sprite. The overriding draw method first chooses the two-blade or
 * four-blade tables from the block. It then turns the whole pose about the block centre to match
 * the facing and the entity's current angle, and walks the chosen box table. Each box may be
 * tilted about its own centre; emitCuboid splits it into six faces, and emitFace writes each face
 * as four vertices. The BOX, ROT and UV tables are parallel arrays read with the same index, and
 * some boxes reach well outside the block (from -12.1 to 28.1 pixels).
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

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
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.PropellerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.PropellerBlock;

public class PropellerBlockEntityRenderer implements BlockEntityRenderer<PropellerBlockEntity> {

    /**
     * Looked up in the block atlas on every draw call. Which texture is used depends only on the
     * same check that selects BOX_4 over BOX_2.
     */
    public static final ResourceLocation TWO_BLADE_TEXTURE = new ResourceLocation(
            "tfc_item_barrels_and_more", "block/two_blade_propeller");
    public static final ResourceLocation FOUR_BLADE_TEXTURE = new ResourceLocation(
            "tfc_item_barrels_and_more", "block/four_blade_propeller");

    // 2-blade boxes: {x0,y0,z0, x1,y1,z1} in pixels
    private static final double[][] BOX_2 = {
            {5, 10,  5,  11, 16, 11}, {6, 16, 6,  10, 19, 10}, {7, 19, 7,  9,  20, 9},
            {2, 12.5,-10.1, 6, 13.5,5.9}, {5.7, 11,-12.1, 9.7, 12,5.9}, {9.4, 9.5,-12.1, 13.4, 10.5,3.9},
            {10, 12.5, 10.1, 14, 13.5,26.1}, {6.3, 11, 10.1, 10.3, 12,28.1}, {2.6, 9.5, 12.1, 6.6, 10.5,28.1},
            {5,  4,  5,  11, 10, 11}, {5, -2, 5, 11,  4, 11}
    };
    // per box: {axisX, axisY, axisZ, degrees} around the box center, or null for no rotation
    private static final float[][] ROT_2 = {
            null, null, null,
            {0,0,1,-22.5f}, {0,0,1,-22.5f}, {0,0,1,-22.5f},
            {0,0,1, 22.5f}, {0,0,1, 22.5f}, {0,0,1, 22.5f},
            null, null
    };
    // per box: six faces (north, east, south, west, up, down), each {u0, v0, u1, v1}
    private static final float[][][] UV_2 = {
            {{0,0,.1875f,.1875f},{0,.1875f,.1875f,.375f},{.1875f,0,.375f,.1875f},{.1875f,.1875f,.375f,.375f},{.1875f,.5625f,0,.375f},{.5625f,0,.375f,.1875f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}},
            {{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.5625f,0,.375f,.1875f},{.1875f,.375f,0,.5625f}},
            {{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.5625f,0,.375f,.1875f},{.1875f,.375f,0,.5625f}},
            {{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.5625f,0,.375f,.1875f},{.1875f,.375f,0,.5625f}},
            {{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.375f,.1875f,.5625f,0},{0,.5625f,.1875f,.375f}},
            {{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.375f,.1875f,.5625f,0},{0,.5625f,.1875f,.375f}},
            {{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.375f,.1875f,.5625f,0},{0,.5625f,.1875f,.375f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}}
    };

    // 4-blade boxes: {x0,y0,z0, x1,y1,z1} in pixels
    private static final double[][] BOX_4 = {
            {5, 10,  5,  11, 16, 11},
            {6, 16,  6,  10, 19, 10},
            {7, 19,  7,   9, 20,  9},
            {-10, 12.5,  9.7,  6, 13.5, 13.7},
            {-12, 11,    6,    6, 12,   10},
            {-12, 9.5,   2.3,  4, 10.5,  6.3},
            {10,  12.5,  2.3, 26, 13.5,  6.3},
            {10,  11,    6,   28, 12,   10},
            {2,  12.5, -10.1,  6, 13.5,  5.9},
            {5.7, 11, -12.1,  9.7, 12,    5.9},
          {9.4,   9.5, -12.1, 13.4, 10.5,  3.9},
            {10,  12.5,  10.1, 14, 13.5, 26.1},
          {6.3,  11,    10.1, 10.3, 12,  28.1},
          {2.6,   9.5,  12.1,  6.6, 10.5, 28.1},
            {5,   4,     5,  11, 10, 11},
            {5,  -2,     5,  11,  4, 11},
            {12,  9.5,   9.7, 28, 10.5, 13.7}
    };
    /**
     * Must have one row per BOX_4 row, 17 here, because the draw loop indexes all three tables
     * with the same i. Rows 3–7 and 16 tilt about the x axis, rows 8–13 tilt about z, and null
     * rows are drawn untilted.
     */
    private static final float[][] ROT_4 = {
            null, null, null,
            {1,0,0,-22.5f}, {1,0,0,-22.5f}, {1,0,0,-22.5f},
            {1,0,0, 22.5f}, {1,0,0, 22.5f},
            {0,0,1,-22.5f}, {0,0,1,-22.5f}, {0,0,1,-22.5f},
            {0,0,1, 22.5f}, {0,0,1, 22.5f}, {0,0,1, 22.5f},
            null, null,
            {1,0,0, 22.5f}
    };
    /**
     * Gives six faces per box in emitCuboid's order. Values are fractions of the texture; emitFace
     * multiplies them by 16, so .1875 becomes 3 and .5625 becomes 9. A pair stored high-to-low,
     * such as u0 .1875 and u1 0, mirrors that face's texture.
     */
    private static final float[][][] UV_4 = {
            {{0,0,.1875f,.1875f},{0,.1875f,.1875f,.375f},{.1875f,0,.375f,.1875f},{.1875f,.1875f,.375f,.375f},{.1875f,.5625f,0,.375f},{.5625f,0,.375f,.1875f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}},
            {{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.5625f,0,.375f,.1875f},{.1875f,.375f,.0f,.5625f}},
            {{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.5625f,0,.375f,.1875f},{.1875f,.375f,.0f,.5625f}},
            {{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.5625f,0,.375f,.1875f},{.1875f,.375f,.0f,.5625f}},
            {{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,.0f,.375f},{.375f,.1875f,.5625f,.0f},{.0f,.5625f,.1875f,.375f}},
            {{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,.0f,.375f},{.375f,.1875f,.5625f,.0f},{.0f,.5625f,.1875f,.375f}},
            {{.375f,.1875f,.1875f,.375f},{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,.0f,.375f},{.375f,.0f,.1875f,.1875f},{.5625f,0,.375f,.1875f},{.1875f,.375f,.0f,.5625f}},
            {{.375f,.1875f,.1875f,.375f},{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,.0f,.375f},{.375f,.0f,.1875f,.1875f},{.5625f,0,.375f,.1875f},{.1875f,.375f,.0f,.5625f}},
            {{.375f,.1875f,.1875f,.375f},{.1875f,.0f,.0f,.1875f},{.1875f,.1875f,.0f,.375f},{.375f,.0f,.1875f,.1875f},{.5625f,0,.375f,.1875f},{.1875f,.375f,.0f,.5625f}},
            {{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.375f,.1875f,.5625f,0},{0,.5625f,.1875f,.375f}},
            {{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.375f,.1875f,.5625f,0},{0,.5625f,.1875f,.375f}},
            {{.1875f,.1875f,0,.375f},{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.375f,.1875f,.5625f,0},{0,.5625f,.1875f,.375f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}},
            {{.1875f,.1875f,0,0},{.1875f,.375f,0,.1875f},{.375f,.1875f,.1875f,0},{.375f,.375f,.1875f,.1875f},{.1875f,.375f,0,.5625f},{.5625f,0,.375f,.1875f}},
            {{.375f,0,.1875f,.1875f},{.375f,.1875f,.1875f,.375f},{.1875f,0,0,.1875f},{.1875f,.1875f,0,.375f},{.375f,.1875f,.5625f,0},{0,.5625f,.1875f,.375f}},
    };

    /**
     * The context is ignored and nothing is stored, so all geometry comes from the static tables
     * and the only per-call inputs are the block entity, pose and light values.
     */
    public PropellerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    /**
     * Builds the propeller fresh on each call from the block state and the partial tick, leaving
     * the pose stack balanced: every m_85836_ here has a matching m_85849_.
     */
    @Override
    public void m_6922_(PropellerBlockEntity be, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Any block that is not a PropellerBlock, or one whose requiresCastIron is false, falls
        // back to the two-blade model.
        boolean isFourBlade = be.m_58900_().m_60734_() instanceof PropellerBlock pb && pb.requiresCastIron();
        Direction facing = be.m_58900_().m_61143_(PropellerBlock.FACING);

        ResourceLocation texLoc = isFourBlade ? FOUR_BLADE_TEXTURE : TWO_BLADE_TEXTURE;
        TextureAtlasSprite sprite = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_).apply(texLoc);
        // All boxes of both models go into this single consumer, so they share one render type and
        // one sprite.
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110457_());

        // The angle is passed through Math.toDegrees, so getRotationAngle is taken to be in
        // radians. Passing partialTick lets the spin advance smoothly between ticks.
        float angleDeg = (float) Math.toDegrees(be.getRotationAngle(partialTick));

        // The three selections must agree; mixing a four-blade box table with two-blade rotations
        // would index past the end of the shorter arrays.
        double[][] boxes = isFourBlade ? BOX_4 : BOX_2;
        float[][]  rots  = isFourBlade ? ROT_4 : ROT_2;
        float[][][] uvs  = isFourBlade ? UV_4  : UV_2;

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0.5, 0.5); // center of block

        // Within each case, the last rotation is the first one applied to the vertices. The fixed
        // turns therefore lay the model along the facing first, and the spin added at the top of
        // the case then turns the oriented model.
        switch (facing) {
            case EAST -> {
                poseStack.m_252781_(Axis.f_252529_.m_252977_(angleDeg));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(-90f));
            }
            case WEST -> {
                // The spin sign is the opposite of EAST's, as NORTH's is of SOUTH's, so opposite
                // facings turn the other way round in world space.
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-angleDeg));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(0f));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(-90f));
            }
            case SOUTH -> {
                poseStack.m_252781_(Axis.f_252403_.m_252977_(angleDeg));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(90f));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(-90f));
            }
            case NORTH -> {
                poseStack.m_252781_(Axis.f_252403_.m_252977_(-angleDeg));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(270f));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(-90f));
            }
            // UP, DOWN and any other value get only the spin with no reorientation, so the model
            // keeps its table layout.
            default -> poseStack.m_252781_(Axis.f_252436_.m_252977_(angleDeg)); // DOWN / UP spin
        }

        // Pairs with the offset before the switch. Rotations made between the two offsets pivot on
        // the block centre, while box coordinates stay measured from the block corner.
        poseStack.m_85837_(-0.5, -0.5, -0.5); // back to the block corner


        // The loop covers every box of the chosen model; the tables hold 11 for two blades and 17
        // for four.
        for (int i = 0; i < boxes.length; i++) {
            double[] b = boxes[i];
            float[]  r = rots[i];
            float[][] uv = uvs[i];

            // Pixels are turned into block units. For the first box, {5,10,5,11,16,11} becomes x
            // 0.3125–0.6875, y 0.625–1.0, z 0.3125–0.6875.
            double x0 = b[0]/16, y0 = b[1]/16, z0 = b[2]/16;
            double x1 = b[3]/16, y1 = b[4]/16, z1 = b[5]/16;

            // Each box gets its own pose level, so one box's tilt cannot leak into the next box.
            poseStack.m_85836_();
            if (r != null) {
                // For example, box {2,12.5,-10.1,6,13.5,5.9} has its centre at (0.25, 0.8125,
                // -0.13125) in block units.
                double cx = (x0+x1)/2, cy = (y0+y1)/2, cz = (z0+z1)/2;
                // r[3] holds degrees, converted to radians here; r[0..2] is the axis. The ROT
                // tables contain only x and z unit axes.
                Quaternionf q = new Quaternionf().rotateAxis((float) Math.toRadians(r[3]), r[0], r[1], r[2]);
                // Moving to the box centre, rotating, and moving back tilts the box in place
                // instead of swinging it around the block origin.
                poseStack.m_85837_(cx, cy, cz);
                poseStack.m_252781_(q);
                poseStack.m_85837_(-cx, -cy, -cz);
            }
            emitCuboid(poseStack, buffer, sprite, packedLight, packedOverlay, x0,y0,z0,x1,y1,z1, uv);
            poseStack.m_85849_();
        }

        // Closes the level opened before the facing rotations, so the caller's pose is unchanged
        // after drawing.
        poseStack.m_85849_();
    }

    /**
     * Writes the six faces of an axis-aligned box in the same order as the rows of each UV entry
     * (north, east, south, west, up, down). The box tilt and the spin come entirely from the
     * current pose, not from these coordinates.
     */
    private static void emitCuboid(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr,
                                   int light, int overlay,
                                   double x0, double y0, double z0, double x1, double y1, double z1,
                                   float[][] uv) {
        // The narrowing to float happens here because emitFace takes float positions.
        float fx0=(float)x0, fy0=(float)y0, fz0=(float)z0;
        float fx1=(float)x1, fy1=(float)y1, fz1=(float)z1;
        // North -Z
        emitFace(ps, buf, spr, light, overlay, uv[0], fx1,fy1,fz0, fx1,fy0,fz0, fx0,fy0,fz0, fx0,fy1,fz0, 0,0,-1);
        // East +X
        emitFace(ps, buf, spr, light, overlay, uv[1], fx1,fy1,fz1, fx1,fy0,fz1, fx1,fy0,fz0, fx1,fy1,fz0, 1,0,0);
        // South +Z
        emitFace(ps, buf, spr, light, overlay, uv[2], fx0,fy1,fz1, fx0,fy0,fz1, fx1,fy0,fz1, fx1,fy1,fz1, 0,0,1);
        // West -X
        emitFace(ps, buf, spr, light, overlay, uv[3], fx0,fy1,fz0, fx0,fy0,fz0, fx0,fy0,fz1, fx0,fy1,fz1, -1,0,0);
        // Up +Y
        emitFace(ps, buf, spr, light, overlay, uv[4], fx0,fy1,fz0, fx0,fy1,fz1, fx1,fy1,fz1, fx1,fy1,fz0, 0,1,0);
        // Down -Y
        emitFace(ps, buf, spr, light, overlay, uv[5], fx0,fy0,fz1, fx0,fy0,fz0, fx1,fy0,fz0, fx1,fy0,fz1, 0,-1,0);
    }

    /**
     * Writes one quad as the vertices a, b, c, d, giving them texture corners (u0,v0), (u0,v1),
     * (u1,v1), (u1,v0) in that order. emitCuboid passes each face's corners starting at the top
     * edge, so v0 maps to the top and v1 to the bottom. The normal is the same for all four
     * vertices.
     */
    private static void emitFace(PoseStack ps, VertexConsumer buf, TextureAtlasSprite spr,
                                 int light, int overlay, float[] uv,
                                 float ax, float ay, float az,
                                 float bx, float by, float bz,
                                 float cx, float cy, float cz,
                                 float dx, float dy, float dz,
                                 float nx, float ny, float nz) {
        // Read from the current pose entry at write time, so the translations and rotations set by
        // the draw loop apply to these vertices.
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();
        // uv layout: {u0, v0, u1, v1}
        float u0 = spr.m_118367_(uv[0] * 16), v0 = spr.m_118393_(uv[1] * 16);
        // uv[2] and uv[3] are the far corner; if they are smaller than uv[0] and uv[1], the face
        // is drawn mirrored.
        float u1 = spr.m_118367_(uv[2] * 16), v1 = spr.m_118393_(uv[3] * 16);
        // Every vertex gets colour 255 on all four channels, together with the caller's overlay
        // and light values.
        buf.m_252986_(pose,ax,ay,az).m_6122_(255,255,255,255).m_7421_(u0,v0).m_86008_(overlay).m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
        buf.m_252986_(pose,bx,by,bz).m_6122_(255,255,255,255).m_7421_(u0,v1).m_86008_(overlay).m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
        buf.m_252986_(pose,cx,cy,cz).m_6122_(255,255,255,255).m_7421_(u1,v1).m_86008_(overlay).m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
        buf.m_252986_(pose,dx,dy,dz).m_6122_(255,255,255,255).m_7421_(u1,v0).m_86008_(overlay).m_85969_(light).m_252939_(norm,nx,ny,nz).m_5752_();
    }

    /**
     * Returns true for every block entity; the argument is not inspected.
     */
    @Override
    public boolean m_5932_(PropellerBlockEntity be) { return true; }

    /**
     * A fixed value of 128, the same for both models.
     */
    @Override
    public int m_142163_() { return 128; }
}
