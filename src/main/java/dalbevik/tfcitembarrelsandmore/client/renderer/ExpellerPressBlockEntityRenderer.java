/*
 * Draws the spinning screw parts of a placed expeller press each frame. The overriding method
 * returns early when the block entity has no level, when the SCREW property is NONE, or when the
 * press is not connected to the network. Otherwise it picks a baked model for the screw type and
 * turns the sink rotation plus partial tick into an angle in degrees. It then draws the model
 * under a pose built from three parts: a facing turn, an extra 180-degree turn for north and
 * south, and the spin. The two static helpers only build that facing turn and map screw types to
 * model locations.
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
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExpellerPressBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;

public class ExpellerPressBlockEntityRenderer
        implements BlockEntityRenderer<ExpellerPressBlockEntity> {

    private static final String MODID = "tfc_item_barrels_and_more";

    /**
     * Fallback that modelFor returns for any screw type it does not list; the draw path never asks
     * for NONE, because it returns before the lookup.
     */
    private static final ResourceLocation MODEL_NO_SCREW =
            new ResourceLocation(MODID, "block/expeller_press_rotating_parts");
    private static final ResourceLocation MODEL_WROUGHT_IRON =
            new ResourceLocation(MODID, "block/expeller_press_rotating/screw_wrought_iron");
    private static final ResourceLocation MODEL_STEEL =
            new ResourceLocation(MODID, "block/expeller_press_rotating/screw_steel");
    private static final ResourceLocation MODEL_BLACK_STEEL =
            new ResourceLocation(MODID, "block/expeller_press_rotating/screw_black_steel");
    private static final ResourceLocation MODEL_BLUE_STEEL =
            new ResourceLocation(MODID, "block/expeller_press_rotating/screw_blue_steel");
    private static final ResourceLocation MODEL_RED_STEEL =
            new ResourceLocation(MODID, "block/expeller_press_rotating/screw_red_steel");

    /**
     * The context is ignored and nothing is cached, so the model is looked up again on every
     * frame.
     */
    public ExpellerPressBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(ExpellerPressBlockEntity be, float partialTick,
                       PoseStack ps, MultiBufferSource buffers, int packedLight, int packedOverlay) {

        // With no level there is nothing to draw, so it returns before the block state is read.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();
        Direction facing = state.m_61143_(ExpellerPressBlock.FACING);
        // A press without a screw or off the network draws nothing at all; no still screw is
        // shown.
        if (state.m_61143_(ExpellerPressBlock.SCREW) == GrinderBlock.ScrewType.NONE) return;
        if (!be.isConnectedToNetwork()) return;

        BakedModel model = Minecraft.m_91087_().m_91304_()
                .getModel(modelFor(state.m_61143_(ExpellerPressBlock.SCREW)));
        // Math.toDegrees means Rotation.angle yields radians; for example, an angle of π/2 becomes
        // 90 degrees.
        float rawAngleDeg = (float) Math.toDegrees(Rotation.angle(be.getSinkRotation(), partialTick));

        // West and north negate the angle, so a raw 30 degrees becomes -30 for a west-facing
        // press; east, south and any other direction keep it as is.
        float spinAngleDeg = (switch (facing) {
            case EAST  ->  rawAngleDeg;
            case WEST  -> -rawAngleDeg;
            case NORTH -> -rawAngleDeg;
            case SOUTH ->  rawAngleDeg;
            default    ->  rawAngleDeg;
        });

        // Every transform below is undone by the matching pose call after drawing, so later block
        // entities see the original pose.
        ps.m_85836_();

        // Both the facing turn and the later turns pivot on the block centre, because each is
        // wrapped in a translate by 0.5 and back by -0.5.
        applyFacingTransform(ps, facing);
        ps.m_85837_(0.5, 0.5, 0.5);
        // Combined with the facing turn on the same axis, north ends at 90+180 = 270 degrees and
        // south at 270+180 = 450, which is 90.
        if (facing == Direction.NORTH || facing == Direction.SOUTH) {
            ps.m_252781_(Axis.f_252436_.m_252977_(180f));
        }
        // The spin uses a different Axis from the facing turns, so it turns the screw about its
        // own length rather than around the block.
        ps.m_252781_(Axis.f_252529_.m_252977_(spinAngleDeg));
        ps.m_85837_(-0.5, -0.5, -0.5);

        // The model is drawn with a white tint (1,1,1) and empty model data, using the same render
        // type for the buffer and the final argument.
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()),
                state, model,
                1f, 1f, 1f,
                packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.m_110457_()
        );

        ps.m_85849_();
    }

    /**
     * Turns the pose about the block centre by facing: north 90 degrees, south 270, east 180, and
     * west or any other direction not at all.
     */
    private static void applyFacingTransform(PoseStack ps, Direction facing) {
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case NORTH -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            case SOUTH -> ps.m_252781_(Axis.f_252436_.m_252977_(270f));
            case EAST  -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            default -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    /**
     * Maps each listed screw type to its model location; NONE and any unlisted value fall through
     * to MODEL_NO_SCREW.
     */
    private static ResourceLocation modelFor(GrinderBlock.ScrewType type) {
        return switch (type) {
            case WROUGHT_IRON -> MODEL_WROUGHT_IRON;
            case STEEL        -> MODEL_STEEL;
            case BLACK_STEEL  -> MODEL_BLACK_STEEL;
            case BLUE_STEEL   -> MODEL_BLUE_STEEL;
            case RED_STEEL    -> MODEL_RED_STEEL;
            default           -> MODEL_NO_SCREW;
        };
    }
}
