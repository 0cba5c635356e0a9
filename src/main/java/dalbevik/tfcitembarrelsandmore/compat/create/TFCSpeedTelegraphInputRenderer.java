/*
 * Draws the two moving parts of the speed telegraph input. The handle's angle comes from the block
 * entity's current order. The red handle's angle is interpolated between the previous and current
 * tick values. Both parts turn about one shared pivot, inside an outer pose that is first rotated
 * to match the block's facing.
 */
package dalbevik.tfcitembarrelsandmore.compat.create;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Client-side renderer for {@link TFCSpeedTelegraphInputBlockEntity}.
 * Reads the order and the red handle angle from the block entity.
 */
public class TFCSpeedTelegraphInputRenderer implements BlockEntityRenderer<TFCSpeedTelegraphInputBlockEntity> {

    /**
     * These extra models are looked up by resource location every frame. Both are drawn with the
     * same transform steps and differ only in angle.
     */
    private static final ResourceLocation MODEL_HANDLE = new ResourceLocation(
            "tfc_item_barrels_and_more", "block/speed_telegraph_input_handle");
    private static final ResourceLocation MODEL_RED    = new ResourceLocation(
            "tfc_item_barrels_and_more", "block/speed_telegraph_input_red");

    /**
     * The pivot is in block units: 41/32 = 1.28125 up and 17/32 = 0.53125 along Z, so it sits
     * above the top of the block space.
     */
    private static final float PIVOT_Y = 41f / 32f;
    private static final float PIVOT_Z = 17f / 32f;
    private static final float STEP_DEG = 22f;
    private static final float MIN_DEG  = -110f;

    public TFCSpeedTelegraphInputRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(TFCSpeedTelegraphInputBlockEntity be, float partialTick,
                        PoseStack ps, MultiBufferSource buffers,
                        int packedLight, int packedOverlay) {

        // When this lookup returns null, no pose is pushed and nothing is drawn.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();

        // Visual handle follows the block entity's current order
        float handleDeg = orderToAngle(be.getOrder());

        // Red handle lerps between the previous and the current tick angle
        float redPrev = be.getRedAnglePrev();
        float redCurr = be.getRedAngle();
        // Example: a previous angle of 0°, a current angle of 22° and a partialTick of 0.5 give
        // 11°, so the red handle moves smoothly between ticks.
        float redDeg  = redPrev + (redCurr - redPrev) * partialTick;

        BakedModel handleModel = Minecraft.m_91087_()
                .m_91304_().getModel(MODEL_HANDLE);
        BakedModel redModel = Minecraft.m_91087_()
                .m_91304_().getModel(MODEL_RED);

        // The outer pose holds the facing rotation shared by both parts and is popped at the very
        // end.
        ps.m_85836_();
        applyFacingTransform(ps, state);

        ps.m_85836_();
        // The model is translated to the pivot, rotated, then translated back, so it turns around
        // the pivot rather than the block origin.
        ps.m_252880_(0f, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252529_.m_252977_(handleDeg));
        ps.m_252880_(0f, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()),
                state, handleModel, 1f, 1f, 1f,
                packedLight, packedOverlay, ModelData.EMPTY, RenderType.m_110457_());
        ps.m_85849_();

        // The red handle gets its own pose, so the first handle's rotation does not carry over to
        // it.
        ps.m_85836_();
        ps.m_252880_(0f, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252529_.m_252977_(redDeg));
        ps.m_252880_(0f, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()),
                state, redModel, 1f, 1f, 1f,
                packedLight, packedOverlay, ModelData.EMPTY, RenderType.m_110457_());
        ps.m_85849_();

        ps.m_85849_();
    }

    public int m_142163_() { return 64; }

    public static float orderToAngle(SpeedTelegraphOrder order) {
        // Ordinal 0 gives −110°, ordinal 5 gives 0° and ordinal 10 gives 110°, so the enum's
        // declaration order decides each angle.
        return MIN_DEG + order.ordinal() * STEP_DEG;
    }

    private static void applyFacingTransform(PoseStack ps, BlockState state) {
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        // The rotation is made about the block center (0.5, 0.5, 0.5), which keeps the turned
        // model inside its block space.
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case NORTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case EAST  -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            case WEST  -> ps.m_252781_(Axis.f_252436_.m_252977_(-90f));
            // Any other facing, SOUTH included, leaves the model unrotated.
            default -> { }
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }
}
