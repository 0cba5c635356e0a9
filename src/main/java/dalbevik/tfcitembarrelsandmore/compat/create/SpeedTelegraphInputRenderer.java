/*
 * Renders the Speed Telegraph Input's two moving parts, the handle and the red segment, as
 * separate baked models. Both swing about the same axle pivot, after the whole pose has been
 * turned to match the block's horizontal facing. The handle jumps straight to the angle of the
 * current order. The red segment follows the block entity's animated angle, blended between ticks.
 * orderToAngle is public and static, so the block entity's client tick can compute the same target
 * angles.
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

public class SpeedTelegraphInputRenderer implements BlockEntityRenderer<SpeedTelegraphInputBlockEntity> {

    public static final ResourceLocation MODEL_HANDLE =
            new ResourceLocation("tfc_item_barrels_and_more", "block/speed_telegraph_input_handle");
    public static final ResourceLocation MODEL_RED =
            new ResourceLocation("tfc_item_barrels_and_more", "block/speed_telegraph_input_red");

    // Pivot point in local model space — centre of handle axle on front face.
    private static final float PIVOT_Y = 20.5f / 16f; // 1.28125
    private static final float PIVOT_Z = 8.5f / 16f;  // 0.53125

    // 11 discrete positions, 22° apart, from -110° to +110°.
    private static final float STEP_DEG = 110f / 5f; // 22° per step
    private static final float MIN_DEG = -110f;
    private static final float RED_TICK_SPEED = 0.08f;

    public SpeedTelegraphInputRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(SpeedTelegraphInputBlockEntity be, float partialTick,
                        PoseStack ps, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Skips rendering when the block entity has no level.
        if (be.m_58904_() == null) return;
        BlockState state = be.m_58900_();

        float handleDeg = orderToAngle(be.getOrder());

        float redPrev = be.getRedAnglePrev();
        float redCurr = be.getRedAngle();
        // Linear blend between the last two ticks, e.g. prev 10°, current 20°, partialTick 0.5
        // gives 15°, so the segment moves smoothly between ticks.
        float redDeg = redPrev + (redCurr - redPrev) * partialTick;

        BakedModel handleModel = Minecraft.m_91087_().m_91304_().getModel(MODEL_HANDLE);
        BakedModel redModel = Minecraft.m_91087_().m_91304_().getModel(MODEL_RED);

        ps.m_85836_();
        // Pushed once around both parts and popped only at the end, so the facing turn applies to
        // the handle and the red segment alike.
        applyFacingTransform(ps, state);

        // ── Handle ───────────────────────────────────────────────────────────────
        ps.m_85836_();
        // Translate, rotate, translate back makes the rotation pivot on the axle point rather than
        // the model origin; without this the part would swing about the block corner.
        ps.m_252880_(0f, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252529_.m_252977_(handleDeg));
        ps.m_252880_(0f, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                ps.m_85850_(),
                buffers.m_6299_(RenderType.m_110457_()),
                state, handleModel, 1f, 1f, 1f,
                packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.m_110457_());
        // Popping here keeps the handle's rotation from being added on top of the red segment's.
        ps.m_85849_();

        // ── Red segment ───────────────────────────────────────────────────────
        ps.m_85836_();
        ps.m_252880_(0f, PIVOT_Y, PIVOT_Z);
        ps.m_252781_(Axis.f_252529_.m_252977_(redDeg));
        ps.m_252880_(0f, -PIVOT_Y, -PIVOT_Z);
        Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                ps.m_85850_(),
                buffers.m_6299_(RenderType.m_110457_()),
                state, redModel, 1f, 1f, 1f,
                packedLight, packedOverlay,
                ModelData.EMPTY, RenderType.m_110457_());
        ps.m_85849_();

        ps.m_85849_(); // facing pop
    }

    /**
     * Maps each ordinal to an angle 22° apart, e.g. HALF_AHEAD (ordinal 8) gives -110 + 8 × 22 =
     * 66°.
     */
    public static float orderToAngle(SpeedTelegraphOrder order) {
        return MIN_DEG + order.ordinal() * STEP_DEG; // FULL_ASTERN=-110, STOP=0, FULL_AHEAD=110
    }

    private static void applyFacingTransform(PoseStack ps, BlockState state) {
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        // Turns about the block centre so the model stays inside its own block space. NORTH turns
        // 180°, EAST 90° and WEST -90°. Any other facing, such as SOUTH, gets no turn.
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case NORTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case EAST  -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            case WEST  -> ps.m_252781_(Axis.f_252436_.m_252977_(-90f));
            default    -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    /**
     * Render distance of 64 blocks for this renderer.
     */
    @Override
    public int m_142163_() { return 64; }
}
