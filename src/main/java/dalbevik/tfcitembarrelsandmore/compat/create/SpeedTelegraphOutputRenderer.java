/*
 * Draws the output's two moving parts, a handle and a red lever, as separate baked models. Each is
 * rotated about the Y axis around a shared pivot after the whole block is turned to its FACING.
 * The handle angle comes straight from the entity's handleOrder, so it jumps between positions,
 * while the red lever blends redAnglePrev and redAngle with partialTick for smooth motion.
 * orderToAngle is shared with the entity's client tick, so the eased lever target and the drawn
 * angle agree.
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

public class SpeedTelegraphOutputRenderer implements BlockEntityRenderer<SpeedTelegraphOutputBlockEntity> {

    public static final ResourceLocation MODEL_HANDLE = new ResourceLocation(
            "tfc_item_barrels_and_more", "block/speed_telegraph_output_handle");
    public static final ResourceLocation MODEL_RED    = new ResourceLocation(
            "tfc_item_barrels_and_more", "block/speed_telegraph_output_red");

    /**
     * Pivot of both parts in block units: 8.5, 12.5 and 7.5 sixteenths of a block.
     */
    private static final float PIVOT_X =  0.53125f;
    private static final float PIVOT_Y =  0.78125f;
    private static final float PIVOT_Z =  0.46875f;
    /**
     * Shift of one sixteenth toward negative X, applied before the pivot rotation.
     */
    private static final float MODEL_OFFSET_X = -0.0625f;
    private static final float STEP_DEG = 22f;
    /**
     * Angles start at MIN_DEG and rise by STEP_DEG per ordinal, so ordinal 0 is -110 degrees and
     * ordinal 5 is 0 degrees.
     */
    private static final float MIN_DEG  = -110f;

    /** Added to every lever angle around Y to align the model's rest position. */
    private static final float MODEL_REST_OFFSET = 90f;

    public SpeedTelegraphOutputRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(SpeedTelegraphOutputBlockEntity be, float partialTick,
                       PoseStack ps, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // Nothing is drawn until the entity has a level.
        if (be.m_58904_() == null) return;

        BlockState   state     = be.m_58900_();
        float        handleDeg = orderToAngle(be.getHandleOrder());
        float        redPrev   = be.getRedAnglePrev();
        float        redCurr   = be.getRedAngle();
        // Linear blend between the last two client ticks; a previous angle of -100, a current
        // angle of -96 and a partialTick of 0.5 give -98.
        float        redDeg    = redPrev + (redCurr - redPrev) * partialTick;

        BakedModel handleModel = Minecraft.m_91087_()
                .m_91304_().getModel(MODEL_HANDLE);
        BakedModel redModel = Minecraft.m_91087_()
                .m_91304_().getModel(MODEL_RED);

        // The outer push holds the facing turn shared by both parts, and each part pushes its own
        // rotation on top.
        ps.m_85836_();
        applyFacingTransform(ps, state);

        // Handle
        ps.m_85836_();
        // Translating to the pivot, rotating and translating back turns the part about the pivot
        // instead of the block corner; the extra 90 degrees aligns the model's rest pose.
        ps.m_252880_(MODEL_OFFSET_X, 0f, 0f);
        ps.m_252880_(PIVOT_X, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252436_.m_252977_(handleDeg + MODEL_REST_OFFSET));
        ps.m_252880_(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_()
                .renderModel(ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()),
                        state, handleModel, 1f, 1f, 1f, packedLight, packedOverlay,
                        ModelData.EMPTY,
                        RenderType.m_110457_());
        // Popping restores the facing-only pose, so the lever's rotation does not stack on the
        // handle's.
        ps.m_85849_();

        // Red lever
        ps.m_85836_();
        ps.m_252880_(MODEL_OFFSET_X, 0f, 0f);
        ps.m_252880_(PIVOT_X, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252436_.m_252977_(redDeg + MODEL_REST_OFFSET));
        ps.m_252880_(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_()
                .renderModel(ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()),
                        state, redModel, 1f, 1f, 1f, packedLight, packedOverlay,
                        ModelData.EMPTY,
                        RenderType.m_110457_());
        ps.m_85849_();

        ps.m_85849_();
    }

    /** Maps an order's ordinal to a lever angle in degrees. */
    public static float orderToAngle(SpeedTelegraphOrder order) {
        // A linear map, so ordinal 3 gives -110 + 3 × 22 = -44 degrees.
        return MIN_DEG + order.ordinal() * STEP_DEG;
    }

    private static void applyFacingTransform(PoseStack ps, BlockState state) {
        Direction facing =
                state.m_61143_(SpeedTelegraphOutputBlock.FACING);
        // Rotating between the two half-block shifts turns the block about its centre; NORTH and
        // any other unlisted facing are left unrotated.
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case SOUTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case EAST  -> ps.m_252781_(Axis.f_252436_.m_252977_(-90f));
            case WEST  -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            default    -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    @Override public int m_142163_() { return 64; }
}
