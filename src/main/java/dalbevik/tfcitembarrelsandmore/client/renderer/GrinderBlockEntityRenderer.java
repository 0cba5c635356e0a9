/*
 * Draws a placed grinder's rotating screw and any item waiting in its funnel. A NONE screw or a
 * grinder off the network only stops the spin: the screw model is skipped, but the input item is
 * still drawn, unturned. When spinning, the screw model is picked by type and the angle comes from
 * the sink rotation and partial tick. The pose combines a facing turn, a 180-degree flip for north
 * and south, and the spin, much like the expeller press renderer but with different turns and
 * signs. The funnel item appears as one to three stacked copies, turning on wall-clock time only
 * while the screw spins.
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
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.GrinderBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;

public class GrinderBlockEntityRenderer
        implements BlockEntityRenderer<GrinderBlockEntity> {

    private static final String MODID = "tfc_item_barrels_and_more";

    /**
     * Fallback that modelFor returns for unlisted types; the spin branch never asks for NONE.
     */
    private static final ResourceLocation MODEL_NO_SCREW =
            new ResourceLocation(MODID, "block/grinder_rotating_parts");
    private static final ResourceLocation MODEL_WROUGHT_IRON =
            new ResourceLocation(MODID, "block/grinder_rotating/screw_wrought_iron");
    private static final ResourceLocation MODEL_STEEL =
            new ResourceLocation(MODID, "block/grinder_rotating/screw_steel");
    private static final ResourceLocation MODEL_BLACK_STEEL =
            new ResourceLocation(MODID, "block/grinder_rotating/screw_black_steel");
    private static final ResourceLocation MODEL_BLUE_STEEL =
            new ResourceLocation(MODID, "block/grinder_rotating/screw_blue_steel");
    private static final ResourceLocation MODEL_RED_STEEL =
            new ResourceLocation(MODID, "block/grinder_rotating/screw_red_steel");

    /**
     * Block-unit placement for the funnel item. Layers start at FUNNEL_Y and step up by
     * LAYER_Y_OFFSET, so three layers sit at heights 0.78, 0.82 and 0.86.
     */
    private static final float ITEM_SCALE      = 0.45f;
    private static final float LAYER_Y_OFFSET  = 0.04f;
    private static final float FUNNEL_Y        = 0.78f;

    public GrinderBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(GrinderBlockEntity be, float partialTick,
                       PoseStack ps, MultiBufferSource buffers, int packedLight, int packedOverlay) {

        // With no level, neither the screw nor the funnel item is drawn.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();
        Direction facing = state.m_61143_(GrinderBlock.FACING);
        // Both conditions are needed; this flag also decides whether the funnel item turns.
        boolean spin = be.isConnectedToNetwork()
                && state.m_61143_(GrinderBlock.SCREW) != GrinderBlock.ScrewType.NONE;

        if (spin) {
            BakedModel model = Minecraft.m_91087_().m_91304_()
                    .getModel(modelFor(state.m_61143_(GrinderBlock.SCREW)));
            float rawAngleDeg = (float) Math.toDegrees(Rotation.angle(be.getSinkRotation(), partialTick));

            // East and south negate the angle, the opposite pair from the expeller press; for
            // example, a raw 30 degrees becomes -30 for an east-facing grinder.
            float spinAngleDeg = (switch (facing) {
                case WEST  ->  rawAngleDeg;
                case EAST  -> -rawAngleDeg;
                case NORTH ->  rawAngleDeg;
                case SOUTH -> -rawAngleDeg;
                default    ->  rawAngleDeg;
            });

            ps.m_85836_();

            applyFacingTransform(ps, facing);
            ps.m_85837_(0.5, 0.5, 0.5);
            // Combined with applyFacingTransform on the same axis, north ends at 270+180 = 450
            // (that is, 90) degrees and south at 90+180 = 270.
            if (facing == Direction.NORTH || facing == Direction.SOUTH) {
                ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            }
            // The spin uses a different Axis from the facing turns and pivots on the block centre
            // through the surrounding translates.
            ps.m_252781_(Axis.f_252529_.m_252977_(spinAngleDeg));
            ps.m_85837_(-0.5, -0.5, -0.5);

            Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                    ps.m_85850_(), buffers.m_6299_(RenderType.m_110457_()),
                    state, model,
                    1f, 1f, 1f,
                    packedLight, packedOverlay,
                    ModelData.EMPTY, RenderType.m_110457_()
            );

            // The pose is popped before the funnel item is drawn, so the item does not inherit the
            // screw's spin or facing.
            ps.m_85849_();
        }

        // The funnel item is drawn whether or not the screw spins; an empty stack draws nothing.
        ItemStack inputItem = be.getInputItem();
        if (!inputItem.m_41619_()) {
            renderFunnelItem(inputItem, spin, ps, buffers, packedLight, packedOverlay);
        }
    }

    /**
     * Turns the pose about the block centre: west 180 degrees, north 270, south 90, and east or
     * any other direction not at all.
     */
    private static void applyFacingTransform(PoseStack ps, Direction facing) {
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case WEST  -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case NORTH -> ps.m_252781_(Axis.f_252436_.m_252977_(270f));
            case SOUTH -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            default -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }

    /**
     * Draws each copy in its own pushed pose, so the layers do not add up their transforms.
     */
    private static void renderFunnelItem(ItemStack stack, boolean spin,
                                         PoseStack ps, MultiBufferSource buffers,
                                         int packedLight, int packedOverlay) {
        // Layer thresholds: 1 to 8 items give one layer, 9 to 16 give two, and 17 or more give
        // three; for example, a count of 12 gives two.
        int count = stack.m_41613_();
        // Larger stacks show more stacked copies in the funnel
        int layers = count >= 17 ? 3 : count >= 9 ? 2 : 1;

        // One full turn every 8 seconds while the grinder runs
        float spinY = spin ? (float)(System.currentTimeMillis() % 8000) / 8000f * 360f : 0f;

        // spinY example: 2000 ms into the 8000 ms cycle gives 2000/8000*360 = 90 degrees. Because
        // it is based on wall-clock time rather than partial ticks, every spinning funnel shares
        // the same phase.
        for (int layer = 0; layer < layers; layer++) {
            ps.m_85836_();
            // Each layer is centred over the block and raised by layer * 0.04 above FUNNEL_Y.
            ps.m_85837_(0.5, FUNNEL_Y + layer * LAYER_Y_OFFSET, 0.5);
            // The spin turn comes before the 90-degree tilt on the other axis, so the tilted item
            // turns around the axis of the first rotation.
            ps.m_252781_(Axis.f_252436_.m_252977_(spinY));
            ps.m_252781_(Axis.f_252529_.m_252977_(90f));
            ps.m_85841_(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);

            // Drawn with the FIXED display context, a null level and seed 0.
            Minecraft.m_91087_().m_91291_().m_269128_(
                    stack,
                    ItemDisplayContext.FIXED,
                    packedLight, packedOverlay, ps, buffers, null, 0
            );

            ps.m_85849_();
        }
    }

    /**
     * Maps each listed screw type to its grinder model location; NONE and any unlisted value fall
     * through to MODEL_NO_SCREW.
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
