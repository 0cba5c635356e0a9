/*
 * Draws a cast iron axle brace from five boxes, each face with its own UV rectangle on one
 * 64-texel texture. The base model sits on the floor with its shaft housing along Z. `render`
 * turns it onto the attached face, then turns it about the base normal so the housing follows the
 * axis property. It then emits each box with `renderCuboidWithUV`, which calls `renderFace` once
 * per direction.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.dries007.tfc.client.RenderHelpers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.CastIronAxleBraceBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.CastIronAxleBraceBlock;

public class CastIronAxleBraceRenderer implements BlockEntityRenderer<CastIronAxleBraceBlockEntity>
{
    private static final ResourceLocation TEXTURE = new ResourceLocation("tfc_item_barrels_and_more", "block/cast_iron_axle_brace");
    /**
     * UV rectangles are written in pixels of a 64-pixel texture and scaled down to the 0..16 range
     * the sprite expects.
     */
    private static final float TEXTURE_PX = 64f;

    /**
     * The box bounds are in texels. The housing spans z 0..16, so it runs the full block length
     * along Z and reaches the faces of neighbouring axle blocks.
     */
    private static final AABB SHAFT_HOUSING	= aabb(5, 5, 0, 11, 11, 16);
    private static final AABB BRACKET_ARM_FRONT	= aabb(6, 1, 2, 10, 5, 6);
    private static final AABB BRACKET_ARM_REAR	= aabb(6, 1, 10, 10, 5, 14);
    private static final AABB BASE_PLATE_FRONT	= aabb(5, 0, 1, 11, 1, 7);
    private static final AABB BASE_PLATE_REAR	= aabb(5, 0, 9, 11, 1, 15);

    // { u0, v0, u1, v1 } in pixels of the 64px texture, for Down, Up, North, South, West, East
    private static final float[][] UV_SHAFT_HOUSING = {
        {12, 12, 6, 28}, {6, 28, 0, 12}, {12, 12, 18, 18},
        {16, 0, 22, 6}, {0, 6, 16, 12}, {0, 0, 16, 6}
    };
    /**
     * Each row is {u0, v0, u1, v1} and follows the order of `FACES`. Rows where u0 > u1 or v0 > v1
     * mirror the texture on that face.
     */
    private static final float[][] UV_BRACKET_ARM_FRONT = {
        {20, 24, 16, 28}, {28, 16, 24, 12}, {22, 0, 26, 4},
        {22, 8, 26, 12}, {12, 24, 16, 28}, {22, 4, 26, 8}
    };
    private static final float[][] UV_BRACKET_ARM_REAR = {
        {30, 4, 26, 8}, {30, 4, 26, 0}, {24, 16, 28, 20},
        {24, 20, 28, 24}, {24, 24, 28, 28}, {20, 24, 24, 28}
    };
    private static final float[][] UV_BASE_PLATE_FRONT = {
        {18, 18, 12, 24}, {22, 12, 16, 6}, {26, 8, 32, 9},
        {26, 10, 32, 11}, {26, 11, 32, 12}, {26, 9, 32, 10}
    };
    private static final float[][] UV_BASE_PLATE_REAR = {
        {24, 18, 18, 24}, {24, 18, 18, 12}, {0, 28, 6, 29},
        {12, 28, 18, 29}, {28, 12, 34, 13}, {6, 28, 12, 29}
    };

    /**
     * This order fixes which row of each UV table goes to which face, so reordering it changes the
     * texturing of every box.
     */
    private static final Direction[] FACES = {
        Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    public CastIronAxleBraceRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(CastIronAxleBraceBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay)
    {
        final BlockState state = be.m_58900_();
        final Direction face = state.m_61143_(CastIronAxleBraceBlock.FACE);
        final Direction.Axis axis = state.m_61143_(BlockStateProperties.f_61365_);
        final TextureAtlasSprite sprite = RenderHelpers.blockTexture(TEXTURE);
        final VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110457_());

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0.5, 0.5);
        // DOWN is absent because the base model already rests on the floor. The other faces tip
        // the model so that its base plates lie against that face.
        switch (face)
        {
            case UP		-> poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(180f));
            case NORTH 	-> poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(90f));
            case SOUTH 	-> poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(-90f));
            case WEST 	-> poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(-90f));
            case EAST 	-> poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(90f));
        }
        // On a wall the untouched shaft already lies along Y (north, south) or Z (west, east), so the
        // other axis is reached by a turn about the base normal. On floor and ceiling Z needs no turn.
        if (face == Direction.NORTH || face == Direction.SOUTH)
        {
            if (axis == Direction.Axis.X) poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(90f));
        }
        else if (face == Direction.WEST || face == Direction.EAST)
        {
            if (axis == Direction.Axis.Y) poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(90f));
        }
        else switch (axis)
        {
            // On floor or ceiling, X is reached by a quarter turn about the vertical axis and Y by
            // standing the housing up about X.
            case X 	-> poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(90f));
            case Y 	-> poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(90f));
        }
        poseStack.m_85837_(-0.5, -0.5, -0.5);

        // All five boxes are drawn under the same pose, so they turn together.
        renderCuboidWithUV(poseStack, buffer, sprite, packedLight, packedOverlay, SHAFT_HOUSING, UV_SHAFT_HOUSING);
        renderCuboidWithUV(poseStack, buffer, sprite, packedLight, packedOverlay, BRACKET_ARM_FRONT, UV_BRACKET_ARM_FRONT);
        renderCuboidWithUV(poseStack, buffer, sprite, packedLight, packedOverlay, BRACKET_ARM_REAR, UV_BRACKET_ARM_REAR);
        renderCuboidWithUV(poseStack, buffer, sprite, packedLight, packedOverlay, BASE_PLATE_FRONT, UV_BASE_PLATE_FRONT);
        renderCuboidWithUV(poseStack, buffer, sprite, packedLight, packedOverlay, BASE_PLATE_REAR, UV_BASE_PLATE_REAR);

        poseStack.m_85849_();
    }

    private static void renderCuboidWithUV(PoseStack poseStack, VertexConsumer buffer, TextureAtlasSprite sprite, int light, int overlay, AABB aabb, float[][] faceUV)
    {
        for (int i = 0; i < FACES.length; i++)
            renderFace(poseStack, buffer, sprite, light, overlay, aabb, FACES[i], faceUV[i]);
    }

    private static void renderFace(PoseStack poseStack, VertexConsumer buffer, TextureAtlasSprite sprite, int light, int overlay, AABB aabb, Direction face, float[] uvRect)
    {
        final float x1 = (float) aabb.f_82288_, y1 = (float) aabb.f_82289_, z1 = (float) aabb.f_82290_;
        final float x2 = (float) aabb.f_82291_, y2 = (float) aabb.f_82292_, z2 = (float) aabb.f_82293_;

        // The corners of the chosen face of the box, listed in the winding order that `uvs` below
        // is paired with.
        final float[][] fs = switch (face)
        {
            case DOWN	-> new float[][]{{x1, y1, z1}, {x2, y1, z1}, {x2, y1, z2}, {x1, y1, z2}};
            case UP 	-> new float[][]{{x1, y2, z1}, {x1, y2, z2}, {x2, y2, z2}, {x2, y2, z1}};
            case NORTH 	-> new float[][]{{x1, y1, z1}, {x1, y2, z1}, {x2, y2, z1}, {x2, y1, z1}};
            case SOUTH	-> new float[][]{{x1, y1, z2}, {x2, y1, z2}, {x2, y2, z2}, {x1, y2, z2}};
            case WEST 	-> new float[][]{{x1, y1, z1}, {x1, y1, z2}, {x1, y2, z2}, {x1, y2, z1}};
            case EAST 	-> new float[][]{{x2, y1, z1}, {x2, y2, z1}, {x2, y2, z2}, {x2, y1, z2}};
        };

        final float nx = face.m_122429_(), ny = face.m_122430_(), nz = face.m_122431_();

        // The pixel value is scaled to 0..16 before the sprite lookup. For example, 12 becomes 12
        // / 64 * 16 = 3.
        final float u16_0 = uvRect[0] / TEXTURE_PX * 16;
        final float v16_0 = uvRect[1] / TEXTURE_PX * 16;
        final float u16_1 = uvRect[2] / TEXTURE_PX * 16;
        final float v16_1 = uvRect[3] / TEXTURE_PX * 16;
        final float su0 = sprite.m_118367_(u16_0);
        final float sv0 = sprite.m_118393_(v16_0);
        final float su1 = sprite.m_118367_(u16_1);
        final float sv1 = sprite.m_118393_(v16_1);

        // The first corner gets (u1, v0) and the others go round the rectangle, so each corner of
        // `fs` takes the matching corner of the UV rectangle.
        final float[][] uvs = {{su1, sv0}, {su1, sv1}, {su0, sv1}, {su0, sv0}};
        for (int i = 0; i < 4; i++)
        {
            final float px = fs[i][0], py = fs[i][1], pz = fs[i][2];
            final float u = uvs[i][0], v = uvs[i][1];
            RenderHelpers.renderTexturedVertex(poseStack, buffer, light, overlay, px, py, pz, u, v, nx, ny, nz);
        }
    }

    /**
     * Builds a box from texel bounds by dividing each one by 16, so 5 becomes 0.3125.
     */
    private static AABB aabb(double x1, double y1, double z1, double x2, double y2, double z2) { return new AABB(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0); }
}
