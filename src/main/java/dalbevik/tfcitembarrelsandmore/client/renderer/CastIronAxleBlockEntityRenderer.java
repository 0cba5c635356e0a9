/*
 * Draws a cast iron axle as one square shaft that spins with the block entity's rotation angle.
 * The block's axis property picks both the rotation axis and the direction the shaft runs. The
 * shaft is drawn as one cuboid through TFC's `RenderHelpers`, textured with the axle texture the
 * block reports.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.dries007.tfc.client.RenderHelpers;
import net.dries007.tfc.common.blocks.rotation.AxleBlock;
import net.dries007.tfc.common.blocks.rotation.ConnectedAxleBlock;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.CastIronAxleBlockEntity;

public class CastIronAxleBlockEntityRenderer implements BlockEntityRenderer<CastIronAxleBlockEntity>
{
    /**
     * The shaft's cross-section runs from 6 to 10 texels, a 4-texel square centred in the block.
     */
    private static final float SHAFT_MIN = 0.375f;
    private static final float SHAFT_MAX = 0.625f;

    public CastIronAxleBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(CastIronAxleBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay)
    {
        final BlockState state = be.m_58900_();
        // Only blocks that are `ConnectedAxleBlock`s are drawn, because the texture comes from
        // that block.
        if (!(state.m_60734_() instanceof ConnectedAxleBlock axleBlock))
        {
            return;
        }

        final Direction.Axis axis = state.m_61143_(AxleBlock.f_55923_);
        // The angle from `getRotationAngle` is turned into degrees and negated before it is
        // applied.
        final float angleDeg = -(float) Math.toDegrees(be.getRotationAngle(partialTick));
        final TextureAtlasSprite sprite = RenderHelpers.blockTexture(axleBlock.getAxleTextureLocation());
        final VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110457_());

        poseStack.m_85836_();
        // The rotation is applied about the block centre, so the shaft spins in place.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        switch (axis)
        {
            case X -> poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(angleDeg));
            case Y -> poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(angleDeg));
            case Z -> poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(angleDeg));
        }
        poseStack.m_85837_(-0.5, -0.5, -0.5);

        // Render the shaft as a single full-length stick along the axle's axis.
        final AABB shaftBox = switch (axis)
        {
            case X -> new AABB(0.0, SHAFT_MIN, SHAFT_MIN, 1.0, SHAFT_MAX, SHAFT_MAX);
            case Y -> new AABB(SHAFT_MIN, 0.0, SHAFT_MIN, SHAFT_MAX, 1.0, SHAFT_MAX);
            case Z -> new AABB(SHAFT_MIN, SHAFT_MIN, 0.0, SHAFT_MAX, SHAFT_MAX, 1.0);
        };
        RenderHelpers.renderTexturedCuboid(poseStack, buffer, sprite, packedLight, packedOverlay, shaftBox);

        poseStack.m_85849_();
    }
}
