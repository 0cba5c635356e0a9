/*
 * Draws the pneumatic hammer's item-driven parts each frame from the block entity's facing,
 * rotation angle and hammer inventory. render reads slot 1 for an animated piston and slot 0 for a
 * fixed anvil, and both pick a model by the metal key from metalName. Each part is drawn inside
 * its own push/pop pair, with applyFacing (and applyFlip for the piston on EAST/WEST facings)
 * first turning the model about the block center. An empty slot draws nothing.
 */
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
import net.minecraftforge.client.model.data.ModelData;

import dalbevik.tfcitembarrelsandmore.common.blockentities.PneumaticPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.PneumaticPowerHammerBlock;

/**
 * Uses plain {@link net.minecraft.client.renderer.block.ModelBlockRenderer}.
 * Renders two hammer bits: slot 0 (anvil, stationary, anvil models)
 * and slot 1 (hammer piston, animated, piston models).
 */
public class PneumaticPowerHammerBER implements BlockEntityRenderer<PneumaticPowerHammerBlockEntity> {
    private static final String MODID = "tfc_item_barrels_and_more";

    /**
     * Fallback piston model, used when the held item's metal key is not in PISTON_MODELS.
     */
    private static final ResourceLocation MODEL_PISTON =
        new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston");

    /**
     * Keys must match what metalName returns, the last registry-path segment of the item.
     */
    private static final Map<String, ResourceLocation> PISTON_MODELS = Map.of(
        "bismuth_bronze", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_bismuth_bronze"),
        "black_bronze", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_black_bronze"),
        "bronze", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_bronze"),
        "copper", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_copper"),
        "wrought_iron", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_wrought_iron"),
        "steel", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_steel"),
        "black_steel", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_black_steel"),
        "blue_steel", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_blue_steel"),
        "red_steel", new ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_red_steel")
    );

    /**
     * Uses the same anvil model paths as the mechanical hammer renderer; a metal absent here means
     * no anvil is drawn at all.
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
     * Peak piston offset in blocks; the piston moves between -0.25 and +0.25 on Y.
     */
    private static final float PISTON_STROKE = 0.25F;

    public PneumaticPowerHammerBER(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(PneumaticPowerHammerBlockEntity blockEntity, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // With no level there is nothing to draw, so every part is skipped.
        if (blockEntity.getLevel() == null) return;

        net.minecraft.world.level.block.state.BlockState state = blockEntity.getBlockState();
        Direction facing = state.getValue(PneumaticPowerHammerBlock.FACING);
        // The angle is passed to Math.sin below, so it is treated as radians.
        float theta = blockEntity.getRotationAngle(partialTick);
        // EAST/WEST pistons get an extra 180° turn: EAST ends at 90+180=270°, WEST at
        // 270+180=450°, which is 90°.
        boolean flipEW = (facing == Direction.EAST || facing == Direction.WEST);

        Minecraft minecraft = Minecraft.getInstance();
        ModelManager models = minecraft.getModelManager();
        ModelBlockRenderer blockRenderer = minecraft.getBlockRenderer().getModelRenderer();
        RenderType renderType = RenderType.solid();

        // Slot 1: animated hammer piston (only when there's an item).
        ItemStack hammerStack = blockEntity.getHammerInventory().getStackInSlot(PneumaticPowerHammerBlockEntity.SLOT_HAMMER);
        if (!hammerStack.isEmpty()) {
            String metal = metalName(hammerStack);
            BakedModel pistonModel = models.getModel(PISTON_MODELS.getOrDefault(metal, MODEL_PISTON));
            // Example: theta = π/2 gives sin 1, so the piston sits 0.25 blocks up; theta = 3π/2
            // puts it 0.25 blocks down.
            float pistonY = ((float) Math.sin(theta)) * PISTON_STROKE;
            // Push and pop keep this part's transforms from carrying into the anvil's pose.
            poseStack.pushPose();
            applyFacing(poseStack, facing);
            if (flipEW) applyFlip(poseStack);
            // The stroke is applied after the facing turns, so it stays vertical whatever the
            // facing is.
            poseStack.translate(0f, pistonY, 0f);
            blockRenderer.renderModel(poseStack.last(), buffers.getBuffer(renderType), state, pistonModel,
                1f, 1f, 1f, packedLight, packedOverlay, ModelData.EMPTY, renderType);
            poseStack.popPose();
        }

        // Slot 0: static anvil (only when there's an item).
        ItemStack anvilStack = blockEntity.getHammerInventory().getStackInSlot(PneumaticPowerHammerBlockEntity.SLOT_ANVIL);
        if (!anvilStack.isEmpty()) {
            String metal = metalName(anvilStack);
            ResourceLocation anvilModelId = ANVIL_MODELS.get(metal);
            // Unlike the piston there is no fallback model; an unknown metal leaves the anvil
            // undrawn.
            if (anvilModelId != null) {
                BakedModel anvilModel = models.getModel(anvilModelId);
                poseStack.pushPose();
                applyFacing(poseStack, facing);
                    // Net anvil turn per facing: NORTH 0+90=90°, EAST 90-90=0°, SOUTH 180+90=270°,
                    // WEST 270-90=180°.
                    float anvilRot = (facing == Direction.EAST || facing == Direction.WEST)
                        ? -90.0F : 90.0F;
                    // Shifting to the center and back makes the turn pivot about the middle of the
                    // block, not its corner, so the model stays inside its own block.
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
     * Any facing other than the four horizontal ones, such as UP or DOWN, gets no rotation and
     * keeps the NORTH pose.
     */
    private static void applyFacing(PoseStack poseStack, Direction facing) {
        poseStack.translate(0.5, 0.5, 0.5);
        switch (facing) {
            case NORTH -> {}
            case EAST  -> poseStack.mulPose(Axis.YP.rotationDegrees(90));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180));
            case WEST  -> poseStack.mulPose(Axis.YP.rotationDegrees(270));
            default    -> {}
        }
        poseStack.translate(-0.5, -0.5, -0.5);
    }

    private static void applyFlip(PoseStack poseStack) {
        poseStack.translate(0.5, 0.5, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(180));
        poseStack.translate(-0.5, -0.5, -0.5);
    }

    /**
     * Example: a path "a/b/copper" gives "copper"; a path without a slash is returned whole.
     */
    private static String metalName(ItemStack stack) {
        String path = stack.getItem().builtInRegistryHolder().key().location().getPath();
        // Last segment of the registry path is the metal key
        String[] seg = path.split("/");
        // A path of only slashes, such as "/", splits into a zero-length array, so the empty key
        // is returned and the map lookups miss.
        return seg.length > 0 ? seg[seg.length - 1] : "";
    }


    @Override
    public int getViewDistance() { return 64; }

    @Override
    public boolean shouldRenderOffScreen(PneumaticPowerHammerBlockEntity blockEntity) { return true; }
}
