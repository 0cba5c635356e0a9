/*
 * Draws the animated crank and three cylinder shaft pairs of a triple expansion engine, driven by
 * the TFC rotation source of its block entity. The render method turns the source angle into one
 * crank angle and spins the crank model about the block centre. It then calls renderCylinder once
 * per cylinder with a fixed phase offset, which computes that cylinder's bearing and shaft pose.
 * applyFacingTransform is applied once around all of this, so every later offset is in the
 * engine's own frame before it is turned to its facing.
 */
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
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.TripleExpansionEngineBlock;

public class TripleExpansionEngineBlockEntityRenderer implements BlockEntityRenderer<TripleExpansionEngineBlockEntity>
{
    /**
     * Namespace shared by all seven model locations below; these locations must be registered as
     * extra models, or the model manager has nothing to return for them.
     */
    private static final String NS = "tfc_item_barrels_and_more";

    public static final ResourceLocation MODEL_CRANK =
            new ResourceLocation(NS, "block/triple_expansion_engine_crank");
    public static final ResourceLocation MODEL_UPPER_SHAFT_A =
            new ResourceLocation(NS, "block/triple_expansion_engine_upper_shaft_a");
    public static final ResourceLocation MODEL_UPPER_SHAFT_B =
            new ResourceLocation(NS, "block/triple_expansion_engine_upper_shaft_b");
    public static final ResourceLocation MODEL_UPPER_SHAFT_C =
            new ResourceLocation(NS, "block/triple_expansion_engine_upper_shaft_c");
    public static final ResourceLocation MODEL_LOWER_SHAFT_A =
            new ResourceLocation(NS, "block/triple_expansion_engine_lower_shaft_a");
    public static final ResourceLocation MODEL_LOWER_SHAFT_B =
            new ResourceLocation(NS, "block/triple_expansion_engine_lower_shaft_b");
    public static final ResourceLocation MODEL_LOWER_SHAFT_C =
            new ResourceLocation(NS, "block/triple_expansion_engine_lower_shaft_c");

    /**
     * Crank pivot at the block centre, in block units; THROW is the crank radius, so each bearing
     * orbits 3/16 block from the pivot.
     */
    private static final float PIVOT_X = 0.5f;
    private static final float PIVOT_Y = 0.5f;
    private static final float THROW = 0.1875f; // 3/16

    private static final float SHAFT_PHASE_A = 180f;
    private static final float SHAFT_PHASE_B = 90f;
    private static final float SHAFT_PHASE_C = 0f;

    /**
     * Per-cylinder offsets added to the crank angle, spreading the three bearings a quarter turn
     * apart.
     */
    private static final float PHASE_A = 180f;
    private static final float PHASE_B = 90f;
    private static final float PHASE_C = 0f;

    /**
     * Rod length from bearing to shaft seam, used as the hypotenuse in renderCylinder; the static
     * block sets all three to 0.5 block.
     */
    private static final float ROD_LEN_A;
    private static final float ROD_LEN_B;
    private static final float ROD_LEN_C;

    // Modelled heights of the shaft seam, per cylinder.
    private static final float UPPER_SHAFT_BOTTOM_A = 13.0f / 16f;
    /**
     * A shaft's offset is measured against this seam height, so at kinematic angle 0 (bearing at
     * 5/16, rod 0.5) the seam lands at exactly 13/16 and the shaft draws at its modelled position.
     */
    private static final float UPPER_SHAFT_BOTTOM_B = 13.0f / 16f;
    private static final float UPPER_SHAFT_BOTTOM_C = 13.0f / 16f;

    private static final float LOWER_SHAFT_TOP_A = 13.0f / 16f;
    private static final float LOWER_SHAFT_TOP_B = 13.0f / 16f;
    private static final float LOWER_SHAFT_TOP_C = 13.0f / 16f;

    /**
     * Per-cylinder Z used as the depth of the lower shaft's tilt pivot; Z_C lies beyond the
     * block's own 0..1 span.
     */
    private static final float Z_A = 5.0f / 16f;
    private static final float Z_B = 14.0f / 16f;
    private static final float Z_C = 25.0f / 16f;

    // Distance in blocks from the crank bearing at the given phase to the upper shaft bottom (both in pixels).
    private static float computeRodLen(float phaseDeg, float upperShaftBottomPx) {
        // Works in pixels: at phase 0 with a seam at 13 px the bearing is (8, 5), so dx = 0, dy =
        // 8 and the result is 8/16 = 0.5 block.
        float ang = (float) Math.toRadians(phaseDeg);
        float px = 8f - (float) Math.sin(ang) * 3f;
        float py = 8f - (float) Math.cos(ang) * 3f;
        float dx = px - 8f;
        float dy = upperShaftBottomPx - py;
        return (float) Math.sqrt(dx * dx + dy * dy) / 16f;
    }

    static {
        ROD_LEN_A = 0.5f;
        ROD_LEN_B = 0.5f;
        ROD_LEN_C = 0.5f;
    }

    public TripleExpansionEngineBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(TripleExpansionEngineBlockEntity be, float partialTick, PoseStack ps,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // A block entity with no level yet is not drawn.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();
        Direction facing = state.m_61143_(TripleExpansionEngineBlock.FACING);
        // Nothing at all is drawn while the RUNNING property is false, so a stopped engine shows
        // no crank or shafts.
        if (!state.m_61143_(TripleExpansionEngineBlock.RUNNING)) return;

        float globalAngleDeg = 0f;
        if (state.m_61143_(TripleExpansionEngineBlock.RUNNING)) {
            Rotation rot = be.getSourceRotation();
            if (rot != null) {
                // Net sign per facing: NORTH gives -1 and is then negated, so NORTH and WEST keep
                // the source angle while EAST and SOUTH reverse it.
                int correction = (facing == Direction.NORTH) ? -1 : 1;
                globalAngleDeg = correction * (float) Math.toDegrees(Rotation.angle(rot, partialTick));
                if (facing != Direction.WEST) {
                    globalAngleDeg = -globalAngleDeg;
                }
            }
        }

        ModelManager mm = Minecraft.m_91087_().m_91304_();
        BakedModel crankModel = mm.getModel(MODEL_CRANK);
        BakedModel upperShaftModelA = mm.getModel(MODEL_UPPER_SHAFT_A);
        BakedModel upperShaftModelB = mm.getModel(MODEL_UPPER_SHAFT_B);
        BakedModel upperShaftModelC = mm.getModel(MODEL_UPPER_SHAFT_C);
        BakedModel lowerShaftModelA = mm.getModel(MODEL_LOWER_SHAFT_A);
        BakedModel lowerShaftModelB = mm.getModel(MODEL_LOWER_SHAFT_B);
        BakedModel lowerShaftModelC = mm.getModel(MODEL_LOWER_SHAFT_C);

        // Outer push holding the facing turn; it is popped only after all three cylinders, so they
        // share it.
        ps.m_85836_();
        applyFacingTransform(ps, facing);

        ps.m_85836_();
        // Translating to the pivot, rotating, then translating back spins the crank about the
        // block centre instead of the model origin.
        ps.m_252880_(PIVOT_X, PIVOT_Y, 0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(globalAngleDeg));
        ps.m_252880_(-PIVOT_X, -PIVOT_Y, 0f);
        renderModel(ps, buffers, state, crankModel, packedLight, packedOverlay);
        ps.m_85849_();

        renderCylinder(ps, buffers, state, packedLight, packedOverlay, globalAngleDeg,
                PHASE_A, Z_A, ROD_LEN_A, UPPER_SHAFT_BOTTOM_A, LOWER_SHAFT_TOP_A, upperShaftModelA, lowerShaftModelA);
        renderCylinder(ps, buffers, state, packedLight, packedOverlay, globalAngleDeg,
                PHASE_B, Z_B, ROD_LEN_B, UPPER_SHAFT_BOTTOM_B, LOWER_SHAFT_TOP_B, upperShaftModelB, lowerShaftModelB);
        renderCylinder(ps, buffers, state, packedLight, packedOverlay, globalAngleDeg,
                PHASE_C, Z_C, ROD_LEN_C, UPPER_SHAFT_BOTTOM_C, LOWER_SHAFT_TOP_C, upperShaftModelC, lowerShaftModelC);

        ps.m_85849_();
    }

    private void renderCylinder(PoseStack ps, MultiBufferSource buffers, BlockState state,
                                int packedLight, int packedOverlay,
                                float globalAngleDeg, float phaseDeg, float cylZ, float rodLen,
                                float upperShaftBottomY, float lowerShaftTopY,
                                BakedModel upperShaftModel, BakedModel lowerShaftModel) {
        // Example for cylinder B at crank angle 0: kinematic angle 90°, so the bearing is at
        // (0.3125, 0.5).
        float kinematicAngleDeg = globalAngleDeg + phaseDeg;
        float kinematicAngleRad = (float) Math.toRadians(kinematicAngleDeg);

        float bearingX = PIVOT_X - (float) Math.sin(kinematicAngleRad) * THROW;
        float bearingY = PIVOT_Y - (float) Math.cos(kinematicAngleRad) * THROW;

        float horizDist = bearingX - PIVOT_X;
        // With horizDist -0.1875 and rod 0.5 this is sqrt(0.25 - 0.0352) ≈ 0.4635, putting the
        // seam at ≈ 0.9635; the clamp keeps the square root defined should the offset ever exceed
        // the rod length.
        float vertComp = (float) Math.sqrt(Math.max(0.0, rodLen * rodLen - horizDist * horizDist));
        float primaryShaftY = bearingY + vertComp;

        // The upper shaft only slides vertically by this offset and is never tilted.
        float upperShaftRenderY = primaryShaftY - upperShaftBottomY;
        // Positive when the bearing is left of the pivot; for the example above atan2(0.1875,
        // 0.4635) ≈ 22°.
        float tiltAngleDeg = (float) Math.toDegrees(Math.atan2(-horizDist, vertComp));

        ps.m_85836_();
        ps.m_252880_(0f, upperShaftRenderY, 0f);
        renderModel(ps, buffers, state, upperShaftModel, packedLight, packedOverlay);
        ps.m_85849_();

        // The lower shaft shares the upper shaft's seam height, so the two parts meet at the same
        // point.
        float lowerShaftSeamY = primaryShaftY;
        float lowerShaftRenderY = lowerShaftSeamY - lowerShaftTopY;
        ps.m_85836_();
        // Tilts the lower shaft about its seam at the pivot's X, then lifts it by the same seam
        // offset, so its top follows the upper shaft while its lower end swings toward the
        // bearing.
        ps.m_252880_(PIVOT_X, primaryShaftY, cylZ);
        ps.m_252781_(Axis.f_252403_.m_252977_(tiltAngleDeg));
        ps.m_252880_(-PIVOT_X, -primaryShaftY, -cylZ);
        ps.m_252880_(0f, lowerShaftRenderY, 0f);
        renderModel(ps, buffers, state, lowerShaftModel, packedLight, packedOverlay);
        ps.m_85849_();
    }

    /**
     * Rotates about the vertical axis through the block centre; SOUTH, the default case, is the
     * unrotated model orientation.
     */
    private static void applyFacingTransform(PoseStack ps, Direction facing) {
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case NORTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case EAST -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            case WEST -> ps.m_252781_(Axis.f_252436_.m_252977_(-90f));
            default -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    /**
     * Buffer and model draw use the same render type, with white tint, so model colours stay
     * unchanged.
     */
    private static void renderModel(PoseStack ps, MultiBufferSource buffers, BlockState state, BakedModel model,
                                    int packedLight, int packedOverlay) {
        Minecraft.m_91087_().m_91289_().m_110937_()
                .renderModel(ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()), state, model,
                        1f, 1f, 1f, packedLight, packedOverlay,
                        ModelData.EMPTY, RenderType.m_110457_());
    }

    /**
     * Lets the renderer draw the engine from up to 96 blocks away.
     */
    @Override
    public int m_142163_() { return 96; }
}
