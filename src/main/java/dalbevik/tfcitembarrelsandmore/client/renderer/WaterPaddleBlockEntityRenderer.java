/*
 * Renders a water paddle block entity by drawing the "main" part of a baked model. The part is
 * turned by the entity's rotation angle for the frame and textured by the block's wood. The
 * constructor resolves the part once. Each render call offsets the model and adds a quarter turn
 * when FACING lies on the Z axis. It then sets the part's angle from getRotationAngle(partialTick)
 * and draws it with that wood's texture. Textures sit in a static EnumMap shared by every instance
 * and filled on first use for each wood.
 */
package dalbevik.tfcitembarrelsandmore.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.WaterPaddleBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.WaterPaddleBlock;

public class WaterPaddleBlockEntityRenderer implements BlockEntityRenderer<WaterPaddleBlockEntity> {

    /**
     * The constructor looks up the baked model root by this key.
     */
    public static final ModelLayerLocation WATER_PADDLE_LAYER =
            new ModelLayerLocation(new ResourceLocation("tfc_item_barrels_and_more", "water_paddle"), "main");

    // Lazy-loaded texture cache
    private static final Map<TIBAMBlocks.Wood, ResourceLocation> TEXTURE_CACHE = new EnumMap<>(TIBAMBlocks.Wood.class);

    private static ResourceLocation textureFor(TIBAMBlocks.Wood wood) {
        // Builds each path once per wood. For example, a wood whose getId() is "oak" maps to
        // tfc:textures/entity/water_wheel/oak.png, and later calls return the same cached
        // instance.
        return TEXTURE_CACHE.computeIfAbsent(wood, w -> new ResourceLocation("tfc",
                "textures/entity/water_wheel/" + w.getId() + ".png"));
    }

    /**
     * One part object serves every paddle this renderer draws, so its angle must be set on each
     * render before drawing.
     */
    private final ModelPart main;

    public WaterPaddleBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        final ModelPart root = context.m_173582_(WATER_PADDLE_LAYER);
        this.main = root.m_171324_("main");
    }

    @Override
    public void m_6922_(
            WaterPaddleBlockEntity be,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay
    ) {
        poseStack.m_85836_();

        // Position the model relative to the block origin.
        poseStack.m_85837_(0.5D, -0.5D, 0.5D);

        // For Z-facing blocks, turn the model a quarter turn so it lines up with the block's axis.
        final Direction facing = be.m_58900_().m_61143_(WaterPaddleBlock.FACING);
        if (facing.m_122434_() == Direction.Axis.Z) {
            poseStack.m_252781_(Axis.f_252392_.m_252977_(90f));
        }

        // Stores the negated angle, so the part turns opposite to the value getRotationAngle
        // returns. partialTick lets the angle move between ticks.
        main.f_104203_ = -be.getRotationAngle(partialTick);

        // Per-wood texture
        final TIBAMBlocks.Wood wood = ((WaterPaddleBlock) be.m_58900_().m_60734_()).getWood();
        final ResourceLocation texture = textureFor(wood);
        final VertexConsumer consumer = buffer.m_6299_(RenderType.m_110452_(texture));
        main.m_104301_(poseStack, consumer, packedLight, packedOverlay);

        poseStack.m_85849_();
    }

    @Override
    public boolean m_5932_(WaterPaddleBlockEntity be) {
        return true;
    }

    @Override
    public int m_142163_() {
        return 64;
    }
}
