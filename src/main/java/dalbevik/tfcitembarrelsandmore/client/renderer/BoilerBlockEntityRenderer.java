package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;

/**
 * Draws what lies in the boiler's firebox: one item for each filled fuel slot, side by side behind
 * the front door, and the ash on the firebox floor. While the boiler is lit the fuel is drawn at
 * full brightness, so it reads as glowing coals.
 */
public class BoilerBlockEntityRenderer implements BlockEntityRenderer<BoilerBlockEntity> {

    /**
     * Packed light of a fully lit vertex: block light 15 and sky light 15.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Fuel items lie flat at 0.3 scale, 0.2 apart across the firebox, 0.3 behind the front face.
     */
    private static final float FUEL_SCALE   = 0.3f;
    private static final float FUEL_SPACING = 0.2f;
    private static final float FUEL_Y       = 0.15f;
    private static final float FUEL_Z       = 0.3f;

    /**
     * The ash lies just above the floor, further back than the fuel and a little larger.
     */
    private static final float ASH_SCALE = 0.4f;
    private static final float ASH_Y     = 0.07f;
    private static final float ASH_Z     = 0.55f;

    public BoilerBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(BoilerBlockEntity be, float partialTick, PoseStack ps,
                        MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Without a level the block entity is not placed, so there is no state to orient the
        // firebox by.
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();
        Direction facing = state.m_61143_(BoilerBlock.FACING);
        // The LIT state is what the block itself shows (smoke, vent particles), so the coals
        // follow it rather than the fuel timer.
        boolean lit = state.m_61143_(BoilerBlock.LIT);
        ItemStackHandler inventory = be.getInventory();

        ps.m_85836_();
        // Everything below is placed as if the boiler faced north; the door is on the z = 0 face.
        applyFacingTransform(ps, facing);

        // Full brightness replaces the block's light only for the fuel.
        int fuelLight = lit ? FULL_BRIGHT : packedLight;
        // The slots must be consecutive. With the middle slot at 1, slots 0, 1 and 2 sit at x =
        // 0.3, 0.5 and 0.7.
        for (int slot = BoilerBlockEntity.SLOT_FUEL_1; slot <= BoilerBlockEntity.SLOT_FUEL_3; slot++) {
            ItemStack fuel = inventory.getStackInSlot(slot);
            // An empty slot leaves its place in the row empty, so the other items do not move.
            if (fuel.m_41619_()) continue;
            // Slot 0 sits left of centre, slot 1 in the middle and slot 2 right of centre.
            float x = 0.5f + (slot - BoilerBlockEntity.SLOT_FUEL_2) * FUEL_SPACING;
            renderFlatItem(be, fuel, x, FUEL_Y, FUEL_Z, FUEL_SCALE, fuelLight, packedOverlay, ps, buffers);
        }

        ItemStack ash = inventory.getStackInSlot(BoilerBlockEntity.SLOT_ASH);
        // Ash never glows, lit or not.
        if (!ash.m_41619_()) {
            renderFlatItem(be, ash, 0.5f, ASH_Y, ASH_Z, ASH_SCALE, packedLight, packedOverlay, ps, buffers);
        }

        // This pop matches the push above, so the facing turn does not leak into later block
        // entities.
        ps.m_85849_();
    }

    /**
     * Lays one item flat, centred on (x, y, z) in the north-facing frame.
     */
    private static void renderFlatItem(BoilerBlockEntity be, ItemStack stack, float x, float y, float z, float scale,
                                       int light, int overlay, PoseStack ps, MultiBufferSource buffers) {
        ps.m_85836_();
        // Translation comes before the scale so the position stays in block units; only the item
        // itself is scaled.
        ps.m_252880_(x, y, z);
        ps.m_252781_(Axis.f_252529_.m_252977_(90f));
        ps.m_85841_(scale, scale, scale);
        Minecraft.m_91087_().m_91291_().m_269128_(
                stack, ItemDisplayContext.FIXED, light, overlay, ps, buffers, be.m_58904_(), 0);
        ps.m_85849_();
    }

    /**
     * Turns the north-facing layout about the block centre so the door faces the boiler's FACING.
     */
    private static void applyFacingTransform(PoseStack ps, Direction facing) {
        // This is the same turn the flywheel uses. Any facing not listed, NORTH included, leaves
        // the layout as it is.
        ps.m_85837_(0.5, 0.5, 0.5);
        switch (facing) {
            case EAST  -> ps.m_252781_(Axis.f_252436_.m_252977_(270f));
            case SOUTH -> ps.m_252781_(Axis.f_252436_.m_252977_(180f));
            case WEST  -> ps.m_252781_(Axis.f_252436_.m_252977_(90f));
            default -> {}
        }
        ps.m_85837_(-0.5, -0.5, -0.5);
    }
}
