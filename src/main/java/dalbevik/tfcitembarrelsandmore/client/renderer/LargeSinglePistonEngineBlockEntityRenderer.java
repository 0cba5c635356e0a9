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

import dalbevik.tfcitembarrelsandmore.common.blockentities.LargeSinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.LargeSinglePistonEngineBlock;

/**
 * Animates the Large Single-Piston Engine by rendering its crank, rod, pistons and lever as separate models, each
 * posed from the current crank angle while the engine is running.
 */
public class LargeSinglePistonEngineBlockEntityRenderer implements BlockEntityRenderer<LargeSinglePistonEngineBlockEntity> {

    /**
     * The namespace for the part models; it must match the namespace under which they are baked.
     */
    private static final String NS = "tfc_item_barrels_and_more";

    /** Crank model; block/large_single_piston_engine_crank */
    public static final ResourceLocation MODEL_CRANK = new ResourceLocation(NS, "block/large_single_piston_engine_crank");
    /** Pivot rod model; block/large_single_piston_engine_lever */
    public static final ResourceLocation MODEL_PIVOT = new ResourceLocation(NS, "block/large_single_piston_engine_lever");
    /** Near piston model; block/large_single_piston_engine_piston_near */
    public static final ResourceLocation MODEL_PISTON_NEAR = new ResourceLocation(NS, "block/large_single_piston_engine_piston_near");
    /** Far piston model; block/large_single_piston_engine_piston_far */
    public static final ResourceLocation MODEL_PISTON_FAR = new ResourceLocation(NS, "block/large_single_piston_engine_piston_far");
    /** Lever model; block/large_single_piston_engine_pivot */
    public static final ResourceLocation MODEL_LEVER = new ResourceLocation(NS, "block/large_single_piston_engine_pivot");

    /** Crank shaft axis position (block units, model space before the facing transform). */
    private static final float PIVOT_Y = 0.5f, PIVOT_Z = 0.5f;
    /** Crank-pin offset from the shaft axis (block units). */
    private static final float CRANK_THROW = 2f / 16f;
    /** Length of the rod from the crank pin to its top end. */
    private static final float ROD_LEN = 7f / 16f;
    /** Z of the rod's top end. */
    private static final float ROD_TOP_Z = 0.5f;
    /** Rest Y of the rod's top end; rod and piston offsets are measured from here. */
    private static final float ROD_TOP_Y = 17f / 16f;

    /** Lever's pivot on the frame */
    private static final float LEVER_PIVOT_Y = 21f / 16f;
    /**
     * At one and one-sixteenth blocks along Z this pivot sits outside the block, which is why the
     * view range below is extended.
     */
    private static final float LEVER_PIVOT_Z = 1 + 1/16f ;
    /** Lever half-length (block units), used to turn the piston offset into a lever angle. */
    private static final float LEVER_HALF_LENGTH = 11f / 16f;
    /** Rest tilt of the lever, in degrees. */
    private static final float LEVER_REST_TILT_DEG = 18f;

    public LargeSinglePistonEngineBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(LargeSinglePistonEngineBlockEntity be, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (be.m_58904_() == null) return;

        final BlockState state = be.m_58900_();
        final Direction facing = state.m_61143_(LargeSinglePistonEngineBlock.FACING);

        // Crank angle in degrees; its sign depends on the facing.
        float crankAngleDeg = 0;
        // When the engine is not running, or it has no source rotation, the angle stays 0 and
        // every part is drawn in its rest pose.
        if (state.m_61143_(LargeSinglePistonEngineBlock.RUNNING)) {
            final Rotation rot = be.getSourceRotation();
            if (rot != null) {
                // Math.toDegrees is applied to Rotation.angle, so that value is treated as radians
                // and blended with partialTicks.
                crankAngleDeg = (float) Math.toDegrees(Rotation.angle(rot, partialTicks));
                // South and west reverse the sign so the crank turns the same way on screen after
                // applyFacingTransform; any other direction keeps the sign.
                crankAngleDeg *= switch (facing) {
                    case NORTH, EAST -> 1;
                    case SOUTH, WEST -> -1;
                    default -> 1;
                };
            }
        }

        // Crank-pin position on its circle around the shaft.
        final float a = (float) Math.toRadians(crankAngleDeg);
        // At angle 0 the pin sits straight above the shaft at Y 0.5 + 0.125 = 0.625 with Z 0.5.
        final float py = PIVOT_Y + CRANK_THROW * (float) Math.cos(a);
        final float pz = PIVOT_Z + CRANK_THROW * (float) Math.sin(a);

        // The rod's top end stays on the shaft's Z; its height follows from the rod length.
        final float horizDist = pz - PIVOT_Z;
        // The value is clamped at zero so a pin offset wider than the rod never takes the square
        // root of a negative number; with a throw of 2/16 against a rod of 7/16 the clamp never
        // fires.
        final float vert = (float) Math.sqrt(Math.max(0f, ROD_LEN * ROD_LEN - horizDist * horizDist));
        final float rodTop = py + vert;
        // At angle 0 the top of the rod is at 0.625 + 0.4375 = 1.0625, which equals ROD_TOP_Y, so
        // rodY is 0; at 180 degrees it is -0.25.
        final float rodY = rodTop - ROD_TOP_Y;

        // Rod tilt so it points from the crank pin to its top end.
        final float tiltDeg = (float) Math.toDegrees(Math.atan2(-horizDist, vert));

        // The near piston follows the rod; the far piston moves the opposite way.
        final float nearEndY = rodY;
        // The far piston mirrors the near one, so at 180 degrees the near piston is at -0.25 and
        // the far one at +0.25.
        final float farEndY = -rodY;

        // Lever tilt follows the near piston's offset.
        final float leverTiltDeg = LEVER_REST_TILT_DEG
                + (float) Math.toDegrees(Math.atan2(nearEndY, LEVER_HALF_LENGTH));

        // Models come from the model manager at each render; the five locations must be registered
        // as additional models to bake, or another model is returned.
        final ModelManager mm = Minecraft.m_91087_().m_91304_();
        final BakedModel crankModel = mm.getModel(MODEL_CRANK);
        final BakedModel pivotModel = mm.getModel(MODEL_PIVOT);
        final BakedModel pistonNearModel = mm.getModel(MODEL_PISTON_NEAR);
        final BakedModel pistonFarModel = mm.getModel(MODEL_PISTON_FAR);
        final BakedModel leverModel = mm.getModel(MODEL_LEVER);

        // The outer push wraps the facing transform, and each part adds its own push and pop
        // inside it so the parts never inherit each other's pivots.
        poseStack.m_85836_();
        applyFacingTransform(poseStack, facing);

        // Crank: rotate by the crank angle about the shaft axis.
        poseStack.m_85836_();
        poseStack.m_252880_(0, PIVOT_Y, PIVOT_Z);
        // Each rotation is wrapped in translate to pivot, rotate, translate back, which turns the
        // part about the pivot instead of the model origin.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(crankAngleDeg));
        poseStack.m_252880_(0, -PIVOT_Y, -PIVOT_Z);
        renderModel(poseStack, buffer, state, crankModel, packedLight, packedOverlay);
        poseStack.m_85849_();

        // Rod: tilt about its top end, then slide by its offset from rest.
        poseStack.m_85836_();
        poseStack.m_252880_(0, rodTop, ROD_TOP_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(tiltDeg));
        poseStack.m_252880_(0, -rodTop, -ROD_TOP_Z);
        // This slide is applied after the tilt, so it moves along the tilted frame of the rod.
        poseStack.m_252880_(0, rodY, 0);
        renderModel(poseStack, buffer, state, pivotModel, packedLight, packedOverlay);
        poseStack.m_85849_();

        // Near piston: slides with the rod.
        poseStack.m_85836_();
        poseStack.m_252880_(0, nearEndY, 0);
        renderModel(poseStack, buffer, state, pistonNearModel, packedLight, packedOverlay);
        poseStack.m_85849_();

        // Far piston: slides opposite to the near one.
        poseStack.m_85836_();
        poseStack.m_252880_(0, farEndY, 0);
        renderModel(poseStack, buffer, state, pistonFarModel, packedLight, packedOverlay);
        poseStack.m_85849_();

        // Lever: rotate about its pivot on the frame.
        poseStack.m_85836_();
        poseStack.m_252880_(0, LEVER_PIVOT_Y, LEVER_PIVOT_Z);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(leverTiltDeg));
        poseStack.m_252880_(0, -LEVER_PIVOT_Y, -LEVER_PIVOT_Z);
        renderModel(poseStack, buffer, state, leverModel, packedLight, packedOverlay);
        poseStack.m_85849_();

        poseStack.m_85849_();
    }

    /** Rotates about the block centre to match the horizontal facing. */
    private static void applyFacingTransform(PoseStack poseStack, Direction facing) {
        // m_85837_ takes doubles; rotating around the block centre keeps the model inside its own
        // cell for every facing.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case NORTH -> poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));
            case EAST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(90f));
            case WEST -> poseStack.m_252781_(Axis.f_252436_.m_252977_(-90f));
            default -> {} // SOUTH is the modeled orientation.
        }
        poseStack.m_85837_(-0.5, -0.5, -0.5);
    }

    private static void renderModel(PoseStack poseStack, MultiBufferSource buffer, BlockState state,
                                    BakedModel model, int packedLight, int packedOverlay) {
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                poseStack.m_85850_(), buffer.m_6299_(RenderType.m_110457_()), state, model,
                1.0F, 1.0F, 1.0F, packedLight, packedOverlay, ModelData.EMPTY, RenderType.m_110457_());
    }

    /**
     * The render distance is raised because the moving parts reach outside the block cell.
     */
    @Override
    public int m_142163_() {
        return 96;
    }
}
