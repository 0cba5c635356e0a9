package tfcastikorcarts.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import tfcastikorcarts.common.entities.carts.TFCSupplyCartEntity;

// Stand-in for TFC AstikorCarts's TFCSupplyCartRenderer: draws a supply cart and what it carries; the stand-in draws nothing.
// renderContents keeps its plain name because a mixin targets it by that name.
public class TFCSupplyCartRenderer extends EntityRenderer<TFCSupplyCartEntity> {
    public TFCSupplyCartRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    protected void renderContents(TFCSupplyCartEntity entity, float delta, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }
}
