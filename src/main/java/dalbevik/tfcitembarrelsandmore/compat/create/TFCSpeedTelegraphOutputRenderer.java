/*
 * Draws a speed telegraph output block's two moving parts, a handle and a red marker, as separate
 * baked models, each turned about the vertical axis. The block entity supplies the handle's order
 * and the marker's previous and current angles. The order is mapped to a fixed angle, while the
 * marker angle is blended between ticks by the partial tick. Both parts share one facing rotation,
 * applied once inside an outer pose push, and each then gets its own push with a yaw about a
 * common pivot.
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
import net.minecraftforge.client.model.data.ModelData;

/**
 * Renderer for {@link TFCSpeedTelegraphOutputBlock}.
 * Draws the handle and red marker models, each rotated about the Y axis
 * around a shared pivot, after turning the pose to the block's facing.
 */
public class TFCSpeedTelegraphOutputRenderer implements BlockEntityRenderer<TFCSpeedTelegraphOutputBlockEntity> {

    /**
     * Baked models are looked up by these locations each frame, so both models must be loaded
     * under these exact names.
     */
    private static final ResourceLocation MODEL_HANDLE =
            new ResourceLocation("tfc_item_barrels_and_more", "block/speed_telegraph_output_handle");
    private static final ResourceLocation MODEL_RED =
            new ResourceLocation("tfc_item_barrels_and_more", "block/speed_telegraph_output_red");

    // Rotation pivot in block space
    private static final float PIVOT_X    = 0.53125f;
    private static final float PIVOT_Y    = 0.78125f;
    private static final float PIVOT_Z    = 0.46875f;
    /**
     * A one-sixteenth block shift along X, applied before the pivot translation so it also moves
     * the rotation centre.
     */
    private static final float MODEL_OFFSET_X = -0.0625f;

    /**
     * Each order step turns the handle 22 degrees, starting from -110 for the first order.
     */
    private static final float STEP_DEG = 22f;
    private static final float MIN_DEG  = -110f;
    /**
     * Added to every computed angle so that a zero angle lines up with how the models are
     * authored.
     */
    private static final float MODEL_REST_OFFSET = 90f;

    public TFCSpeedTelegraphOutputRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(TFCSpeedTelegraphOutputBlockEntity be, float partialTick,
                       PoseStack ps, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Nothing is drawn while the block entity has no level.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();

        // Handle follows the current order; red marker is interpolated between ticks.
        float handleDeg = orderToAngle(be.getHandleOrder());
        float redPrev   = be.getRedAnglePrev();
        float redCurr   = be.getRedAngle();
        // Linear blend between ticks, e.g. prev 10, curr 20 and partialTick 0.25 give 12.5
        // degrees.
        float redDeg    = redPrev + (redCurr - redPrev) * partialTick;

        var mm = Minecraft.m_91087_().m_91304_();
        BakedModel handleModel = mm.getModel(MODEL_HANDLE);
        BakedModel redModel    = mm.getModel(MODEL_RED);

        // Outer push holds the facing rotation for both parts and is undone by the final pop.
        ps.m_85836_();
        applyFacingTransform(ps, state);

        // Handle — yaw around pivot (Y axis only).
        ps.m_85836_();
        ps.m_252880_(MODEL_OFFSET_X, 0f, 0f);
        // Translate to the pivot, rotate, then translate back, so the yaw turns the model about
        // the pivot rather than the block corner.
        ps.m_252880_(PIVOT_X, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252436_.m_252977_(handleDeg + MODEL_REST_OFFSET));
        ps.m_252880_(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        // Both parts use the same buffer and render type for their vertices.
        Minecraft.m_91087_().m_91289_().m_110937_()
                .renderModel(ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()), state,
                        handleModel, 1f, 1f, 1f, packedLight, packedOverlay,
                        ModelData.EMPTY, RenderType.m_110457_());
        ps.m_85849_();

        // Red indicator — animated.
        ps.m_85836_();
        ps.m_252880_(MODEL_OFFSET_X, 0f, 0f);
        ps.m_252880_(PIVOT_X, PIVOT_Y, PIVOT_Z);
        // Same pivot sequence as the handle, but driven by the blended marker angle.
        ps.m_252781_(Axis.f_252436_.m_252977_(redDeg + MODEL_REST_OFFSET));
        ps.m_252880_(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_()
                .renderModel(ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()), state,
                        redModel, 1f, 1f, 1f, packedLight, packedOverlay,
                        ModelData.EMPTY, RenderType.m_110457_());
        ps.m_85849_();

        ps.m_85849_();
    }

    /**
     * Maps an order to degrees by its ordinal, e.g. ordinal 5 gives -110 + 5 × 22 = 0, so
     * reordering the enum constants moves the handle.
     */
    public static float orderToAngle(SpeedTelegraphOrder order) {
        return MIN_DEG + order.ordinal() * STEP_DEG;
    }

    /** Rotates the PoseStack about the block center to match the block's FACING property. */
    private static void applyFacingTransform(PoseStack ps, BlockState state) {
        Direction facing =
                state.m_61143_(TFCSpeedTelegraphOutputBlock.FACING);
        // Rotates about the block centre; NORTH, and any facing not listed, falls to the default
        // branch and gets no rotation.
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case SOUTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180));
            case EAST  -> ps.m_252781_(Axis.f_252436_.m_252977_(-90));
            case WEST  -> ps.m_252781_(Axis.f_252436_.m_252977_(90));
            default    -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    @Override
    public int m_142163_() { return 64; }
}
