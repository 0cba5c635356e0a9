package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.dries007.tfc.util.rotation.Rotation;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SinglePistonEngineBlock;

/**
 * Draws the flywheel turning about a pivot and the shaft tilting and sliding to stay attached to
 * the crank bearing, all from one angle so the parts cannot drift apart.
 */
public class SinglePistonEngineBlockEntityRenderer implements BlockEntityRenderer<SinglePistonEngineBlockEntity>
{
    public static final ResourceLocation MODEL_FLYWHEEL =
            new ResourceLocation("tfc_item_barrels_and_more", "block/single_piston_engine_rotating");
    public static final ResourceLocation MODEL_SHAFT =
            new ResourceLocation("tfc_item_barrels_and_more", "block/single_piston_engine_shaft");

    // All positions are in model-space block fractions [0..1].
    private static final float PIVOT_X = 0.5f;
    private static final float PIVOT_Y = 0.5f;
    /**
     * Sits off the block centre in Z, so the flywheel spins about an axis near its face rather
     * than the block middle.
     */
    private static final float PIVOT_Z = 0.09375f;      // 1.5/16

    private static final float CRANK_THROW = 0.1875f; // 3/16: crank throw

    // Shaft top connection point, given in pixels [0..16] and converted to model-space fractions.
    private static final float SHAFT_TOP_X = 7.0f / 16f;   // 0.4375  (shaft centre X)
    private static final float SHAFT_TOP_Y = 13.0f / 16f;  // 0.8125  (top of shaft in block)

    /**
     * Must be at least the horizontal bearing-to-shaft distance at every angle (0.0625 + 0.1875 =
     * 0.25 here); otherwise the square root below is clamped to zero and the shaft flattens.
     */
    private static final float SHAFT_LEN = 0.4375f; // 7/16: distance from bearing to shaft top

    public SinglePistonEngineBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(SinglePistonEngineBlockEntity be, float partialTick, PoseStack ps,
            MultiBufferSource buffers, int packedLight, int packedOverlay)
    {
        // Without a level the block entity has no usable state or rotation source, so nothing is
        // drawn.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();
        Direction facing = state.m_61143_(SinglePistonEngineBlock.FACING);

        // ── Flywheel rotation angle ───────────────────────────────────────────
        // angle(rotation, partialTick) returns radians; converted to degrees and
        // its direction corrected per facing.
        float angleDeg = 0f;
        float angleRad = 0f;
        if (be.isRunning()) {
            Rotation rot = be.getSourceRotation();
            if (rot != null) {
                // South and the non-east flip below together set the spin direction per facing;
                // changing either one reverses the flywheel for some facings.
                int correction = (facing == Direction.SOUTH) ? -1 : 1;
                angleDeg = correction * (float) Math.toDegrees(Rotation.angle(rot, partialTick));

                if (facing != Direction.EAST) {
                    angleDeg = -angleDeg;
                }

                // The radian value drives the kinematics so the bearing follows the drawn flywheel
                // exactly, sign flips included.
                angleRad = (float) Math.toRadians(angleDeg);
            }
        }

        // ── Shared kinematics (computed from flywheel angle, not a separate field) ──
        // Bearing position orbits the pivot at CRANK_THROW.
        // At 0° bearing is directly below the pivot; at 180° directly above it.
        float bearingX = PIVOT_X - (float) Math.sin(angleRad) * CRANK_THROW;
        float bearingY = PIVOT_Y - (float) Math.cos(angleRad) * CRANK_THROW;
        // The shaft top stays at SHAFT_TOP_X, SHAFT_LEN away from the bearing:
        //   shaftTopY    = bearingY + vertical component of the bearing-to-top distance
        //   shaftOffsetY = vertical offset of the shaft model from its rest position
        //   tiltDeg      = shaft tilt toward the bearing
        float bearingToShaftX = bearingX - SHAFT_TOP_X;
        // Pythagoras on the rod: vertical leg = sqrt(L² − dx²). At 0°, dx = 0.5 − 0.4375 = 0.0625,
        // giving sqrt(0.1914 − 0.0039) ≈ 0.433, so shaftTopY ≈ 0.3125 + 0.433 = 0.745.
        float shaftVertical  = (float) Math.sqrt(Math.max(0.0,
                SHAFT_LEN * SHAFT_LEN - bearingToShaftX * bearingToShaftX));
        float shaftTopY = bearingY + shaftVertical;
        // Offset of the shaft top from its modelled position.
        float shaftOffsetY = shaftTopY - SHAFT_TOP_Y;
        // Tilt angle: shaft top tilts toward the crank attachment point.
        float shaftTiltDeg = (float) Math.toDegrees(Math.atan2(-bearingToShaftX, shaftVertical));

        // ── Models ────────────────────────────────────────────────────────────
        var mm = Minecraft.m_91087_().m_91304_();
        BakedModel flywheelModel = mm.getModel(MODEL_FLYWHEEL);
        BakedModel shaftModel = mm.getModel(MODEL_SHAFT);

        // ── Render ────────────────────────────────────────────────────────────
        ps.m_85836_();
        // Every later translate is in unrotated model space, so the facing turn must be pushed
        // first and popped last.
        applyFacingTransform(ps, facing);

        // Flywheel, rotated about the pivot
        ps.m_85836_();
        // Translate, rotate, translate back: spins about the pivot instead of the model origin.
        ps.m_252880_(PIVOT_X, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252403_.m_252977_(angleDeg));
        ps.m_252880_(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_()
                .renderModel(ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()), state,
                        flywheelModel, 1f, 1f, 1f, packedLight, packedOverlay,
                        ModelData.EMPTY, RenderType.m_110457_());
        ps.m_85849_();

        // Shaft — tilted about its top, then moved by the vertical offset
        ps.m_85836_();
        // The tilt pivots on the shaft top so that end stays at the computed height; the vertical
        // offset is applied after, in the tilted frame.
        ps.m_252880_(SHAFT_TOP_X, shaftTopY, 0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(shaftTiltDeg));
        ps.m_252880_(-SHAFT_TOP_X, -shaftTopY, 0f);
        ps.m_252880_(0f, shaftOffsetY, 0f);

        Minecraft.m_91087_().m_91289_().m_110937_()
                .renderModel(ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()), state,
                        shaftModel, 1f, 1f, 1f, packedLight, packedOverlay,
                        ModelData.EMPTY, RenderType.m_110457_());
        ps.m_85849_();

        ps.m_85849_();
    }

    /**
     * Rotates about the block centre so the model stays inside its own block; north is the
     * unrotated pose.
     */
    private static void applyFacingTransform(PoseStack ps, Direction facing) {
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case SOUTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case EAST -> ps.m_252781_(Axis.f_252436_.m_252977_(-90f));
            case WEST -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            default -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    /**
     * Render distance in blocks; the renderer is skipped beyond it.
     */
    @Override public int m_142163_() { return 96; }
}
