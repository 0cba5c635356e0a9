package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.MechanicalPowerHammerBlock;

/**
 * Hand-rolled {@link BlockEntityRenderer} for the mechanical power hammer.
 * Renders these parts:
 *
 *   - the flywheel (rotation angle from the BE)
 *   - the arm/lever link (sinusoidal swing while the wheel turns)
 *   - the active piston head, picked by metal of the item held in hammer slot 1
 *
 * The input anvil (hammer slot 0) is rendered static.
 */
public class MechanicalPowerHammerBER implements BlockEntityRenderer<MechanicalPowerHammerBlockEntity> {
    private static final String MODID = "tfc_item_barrels_and_more";

    private static final ResourceLocation MODEL_FLYWHEEL =
        new ResourceLocation(MODID, "block/mechanical_power_hammer_flywheel");
    private static final ResourceLocation MODEL_ARM =
        new ResourceLocation(MODID, "block/mechanical_power_hammer_arm");
    private static final ResourceLocation MODEL_PISTON =
        new ResourceLocation(MODID, "block/mechanical_power_hammer_piston");

    // Animation parameters.
    private static final float PIVOT_X = 0.5F;
    private static final float PIVOT_Y = 1.5F;
    private static final float PIVOT_Z = 0.5F;

    private static final float ARM_SWING_DEG = 25.0F;
    // Vertical amplitude of the piston's sine motion, in blocks.
    private static final float PISTON_STROKE = 0.25F;

    // Anvil offset; not applied at present.
    private static final float ANVIL_X = 0.0F;
    private static final float ANVIL_Y = 0.0F;
    private static final float ANVIL_Z = 0.0F;

/**
 * Keys are the last registry-path segment as returned by metalName; a metal missing here gets
 * the plain MODEL_PISTON.
 */
private static final Map<String, ResourceLocation> PISTON_MODELS = Map.of(
	"bismuth_bronze", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_bismuth_bronze"),
	"black_bronze", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_black_bronze"),
	"bronze", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_bronze"),
	"copper", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_copper"),
	"wrought_iron", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_wrought_iron"),
	"steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_steel"),
	"black_steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_black_steel"),
	"blue_steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_blue_steel"),
	"red_steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_piston_red_steel")
);

/**
 * Unlike the piston map, there is no fallback, so a metal missing here makes render draw no anvil
 * at all.
 */
private static final Map<String, ResourceLocation> ANVIL_MODELS = Map.of(
	"bismuth_bronze", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_bismuth_bronze"),
	"black_bronze", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_black_bronze"),
	"bronze", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_bronze"),
	"copper", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_copper"),
	"wrought_iron", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_wrought_iron"),
	"steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_steel"),
	"black_steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_black_steel"),
	"blue_steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_blue_steel"),
	"red_steel", new ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_red_steel")
);
    /**
     * Context is required by the {@link BlockEntityRendererProvider} contract,
     * but this BER doesn't need any of its services (model manager and block
     * renderer are reachable via {@link Minecraft#getInstance()}), so we accept
     * and discard it.
     */
    public MechanicalPowerHammerBER(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(MechanicalPowerHammerBlockEntity blockEntity, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Without a level the block entity is not placed in a world, so there is no state or
        // position worth drawing.
        if (blockEntity.getLevel() == null) return;

        BlockState state = blockEntity.getBlockState();
        Direction facing = state.getValue(MechanicalPowerHammerBlock.FACING);
        // Read once and shared by all parts, so flywheel, arm and piston stay in phase within a
        // frame.
        float theta = blockEntity.getRotationAngle(partialTick);

        // EAST/WEST facings get an extra 180° Y turn for the arm and piston.
        boolean flipEW = (facing == Direction.EAST || facing == Direction.WEST);

        // Model manager and block renderer come from the client singleton rather than the
        // constructor context.
        Minecraft minecraft = Minecraft.getInstance();
        ModelManager models = minecraft.getModelManager();
        ModelBlockRenderer blockRenderer = minecraft.getBlockRenderer().getModelRenderer();
        RenderType renderType = RenderType.solid();

        // --- 1. Flywheel: snap to facing, then spin around Z through the pivot. ---
        BakedModel flywheelModel = models.getModel(MODEL_FLYWHEEL);
        // Each part gets its own push/pop, so transforms never leak from one part into the next or
        // back to the caller.
        poseStack.pushPose();
        // Facing goes first so the pivot and the Z spin axis below turn with the block. Swapping
        // the order would spin about a world axis instead.
        applyFacing(poseStack, facing);
        // Translate, rotate, translate back: rotates about the point (0.5, 1.5, 0.5), one block
        // above the block center, not about the model origin.
        poseStack.translate(PIVOT_X, PIVOT_Y, PIVOT_Z);
        poseStack.mulPose(Axis.ZP.rotation(theta));
        poseStack.translate(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        blockRenderer.renderModel(poseStack.last(), buffers.getBuffer(renderType), state, flywheelModel,
            1f, 1f, 1f, packedLight, packedOverlay, ModelData.EMPTY, renderType);
        poseStack.popPose();

        // --- 2. Arm / lever link: swings in time with the flywheel. ---
        BakedModel armModel = models.getModel(MODEL_ARM);
        // Peak swing is ±toRadians(25) ≈ ±0.436 rad, reached when sin(theta) is ±1, so the arm
        // oscillates once per flywheel turn.
        float swing = (float) (Math.sin(theta) * Math.toRadians(ARM_SWING_DEG));
        poseStack.pushPose();
        applyFacing(poseStack, facing);
        // The flip is applied after facing and before the pivot, so the swing is mirrored on
        // EAST/WEST while the flywheel is not.
        if (flipEW) applyFlip(poseStack);
        poseStack.translate(PIVOT_X, PIVOT_Y, PIVOT_Z);
        poseStack.mulPose(Axis.ZP.rotation(swing));
        poseStack.translate(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        blockRenderer.renderModel(poseStack.last(), buffers.getBuffer(renderType), state, armModel,
            1f, 1f, 1f, packedLight, packedOverlay, ModelData.EMPTY, renderType);
        poseStack.popPose();

        // --- 3a. Active hammer head: piston (slot 1). ---
        ItemStack hammerStack = blockEntity.getHammerInventory().getStackInSlot(MechanicalPowerHammerBlockEntity.SLOT_HAMMER);
        if (!hammerStack.isEmpty()) {
            // The helper only returns the last path segment, so it works for the piston item as well.
            String hammerMetal = metalName(hammerStack);
            BakedModel pistonModel = models.getModel(PISTON_MODELS.getOrDefault(hammerMetal, MODEL_PISTON));
            // Offset runs from -0.25 to +0.25 blocks. For example, theta = π/2 lifts the head by
            // the full 0.25.
            float pistonY = ((float) Math.sin(theta)) * PISTON_STROKE;
            poseStack.pushPose();
            applyFacing(poseStack, facing);
            if (flipEW) applyFlip(poseStack);
            // Pure Y translation after facing and flip. A horizontal rotation leaves Y unchanged,
            // so the stroke stays vertical for every facing.
            poseStack.translate(0f, pistonY, 0f);
            blockRenderer.renderModel(poseStack.last(), buffers.getBuffer(renderType), state, pistonModel,
                1f, 1f, 1f, packedLight, packedOverlay, ModelData.EMPTY, renderType);
            poseStack.popPose();
        }

        // --- 3b. Static input anvil (slot 0). ---
        ItemStack anvilStack = blockEntity.getHammerInventory().getStackInSlot(MechanicalPowerHammerBlockEntity.SLOT_ANVIL);
        if (!anvilStack.isEmpty()) {
            String anvilMetal = metalName(anvilStack);
            ResourceLocation anvilModelId = ANVIL_MODELS.get(anvilMetal);
            // An item whose metal is not in ANVIL_MODELS leaves slot 0 undrawn rather than drawing
            // a default.
            if (anvilModelId != null) {
                BakedModel anvilModel = models.getModel(anvilModelId);
                poseStack.pushPose();
                applyFacing(poseStack, facing);
                    // Extra ±90° turn around Y about the block center;
                    // EAST/WEST flip sign.
                    float anvilRot = (facing == Direction.EAST || facing == Direction.WEST)
                        ? -90.0F : 90.0F;
                    poseStack.translate(0.5, 0.5, 0.5);
                    poseStack.mulPose(Axis.YP.rotationDegrees(anvilRot));
                    poseStack.translate(-0.5, -0.5, -0.5);
                blockRenderer.renderModel(poseStack.last(), buffers.getBuffer(renderType), state, anvilModel,
                    1f, 1f, 1f, packedLight, packedOverlay, ModelData.EMPTY, renderType);
                poseStack.popPose();
            }
        }
    }

    /**
     * Rotates around Y about the block center to match the horizontal facing.
     */
    private static void applyFacing(PoseStack poseStack, Direction facing) {
        // The rotation is wrapped in translates so it turns about the block center (0.5, 0.5, 0.5)
        // and the model stays inside its own block.
        poseStack.translate(0.5, 0.5, 0.5);
        // Only horizontal facings rotate; any other value renders in the NORTH orientation.
        switch (facing) {
            case NORTH -> { /* model default; no extra rotation */ }
            case EAST  -> poseStack.mulPose(Axis.YP.rotationDegrees(90));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180));
            case WEST  -> poseStack.mulPose(Axis.YP.rotationDegrees(270));
            default    -> { /* no extra rotation */ }
        }
        poseStack.translate(-0.5, -0.5, -0.5);
    }

    /**
     * Go 180° around Y about the block center on top of the facing rotation.
     */
    private static void applyFlip(PoseStack poseStack) {
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(180));
        poseStack.translate(-0.5, -0.5, -0.5);
    }

    /**
     * Extracts the metal key as the last path segment of the item's registry name.
     */
    private static String metalName(ItemStack stack) {
        // For example, a path of "metal/anvil/copper" gives "copper". A path with no "/" is
        // returned whole.
        String path = stack.getItem().builtInRegistryHolder().key().location().getPath();
        String[] seg = path.split("/");
        return seg.length > 0 ? seg[seg.length - 1] : "";
    }



    /**
     * Same key extraction as metalName, mapped to RGB in 0..1. For example, copper 184/255 ≈
     * 0.722. Unknown metals get a neutral grey of 180.
     */
    private static float[] metalColor(ItemStack stack) {
        String path = stack.getItem().builtInRegistryHolder().key().location().getPath();
        String[] seg = path.split("/");
        String metal = seg.length > 0 ? seg[seg.length - 1] : "";
        int[] rgb = switch (metal) {
            case "copper" -> new int[]{184, 115, 51};
            case "bronze" -> new int[]{205, 127, 50};
            case "bismuth_bronze" -> new int[]{143, 172, 129};
            case "black_bronze" -> new int[]{107, 76, 59};
            case "wrought_iron" -> new int[]{130, 130, 130};
            case "steel" -> new int[]{120, 130, 140};
            case "black_steel" -> new int[]{47, 49, 48};
            case "blue_steel" -> new int[]{65, 105, 225};
            case "red_steel" -> new int[]{204, 17, 0};
            default -> new int[]{180, 180, 180};
        };
        return new float[]{rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f};
    }

    /**
     * Render distance of the hammer, in blocks.
     */
    @Override
    public int getViewDistance() {
        return 64;
    }

    /**
     * Always render, even when the block's bounds fall outside the view.
     */
    @Override
    public boolean shouldRenderOffScreen(MechanicalPowerHammerBlockEntity blockEntity) {
        // With this true, the hammer keeps rendering when its bounding box is outside the view.
        return true;
    }
}
