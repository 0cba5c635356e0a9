/*
 * When a supply cart is in barrel mode, replaces its contents rendering with up to four small
 * block models, one per inventory slot. The HEAD injector cancels the original method in that
 * mode. It draws each slot holding a block item as that block's default state, at a fixed corner
 * of the cart bed. In any other mode the original rendering runs untouched.
 */
package dalbevik.tfcitembarrelsandmore.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tfcastikorcarts.client.renderer.entity.TFCSupplyCartRenderer;
import tfcastikorcarts.common.entities.carts.TFCSupplyCartEntity;

import dalbevik.tfcitembarrelsandmore.compat.astikorcarts.BarrelCartHandler;

/**
 * Pseudo lets this mixin be skipped when the cart mod's renderer class is not present.
 */
@Pseudo
@Mixin(value = TFCSupplyCartRenderer.class, remap = false)
public class SupplyCartRendererMixin {

    /**
     * Per-slot offsets form a two-by-two grid at height BY: slot 0 at (-0.22, 0.14), slot 1 at
     * (0.22, 0.14), slot 2 at (-0.22, -0.14) and slot 3 at (0.22, -0.14).
     */
    private static final float[] BX = { -0.22f, 0.22f, -0.22f, 0.22f };
    private static final float[] BZ = { 0.14f, 0.14f, -0.14f, -0.14f };
    private static final float BY = 0.28f;
    private static final float SCALE = 0.36f;

    @Inject(
        method = "renderContents(Ltfcastikorcarts/common/entities/carts/TFCSupplyCartEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void tibam$renderBarrels(TFCSupplyCartEntity entity, float yaw,
                                     PoseStack pose, MultiBufferSource buffers,
                                     int packedLight, CallbackInfo ci) {
        if (!BarrelCartHandler.isBarrelMode(entity)) return;
        ci.cancel();

        BlockRenderDispatcher dispatcher = Minecraft.m_91087_().m_91289_();

        // Reads slots 0 to 3 by index, matching the four entries of BX and BZ.
        for (int i = 0; i < 4; i++) {
            ItemStack stack = entity.inventory.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            if (!(stack.m_41720_() instanceof BlockItem)) continue;

            BlockState state = ((BlockItem) stack.m_41720_()).m_40614_().m_49966_();
            // Each block gets its own push and pop, so the translate, scale and rotation never
            // carry over to the next slot.
            pose.m_85836_();
            pose.m_252880_(BX[i], BY, BZ[i]);
            pose.m_85841_(SCALE, SCALE, SCALE);
            pose.m_252781_(Axis.f_252403_.m_252977_(90f));
            // Applied last, this centres the unit block model on the origin. The 90-degree
            // rotation and the 0.36 scale therefore act about the block's centre before the slot
            // offset places it.
            pose.m_85837_(-0.5, -0.5, -0.5);

            BakedModel model = dispatcher.m_110910_(state);
            dispatcher.m_110937_().renderModel(
                pose.m_85850_(),
                buffers.m_6299_(RenderType.m_110451_()),
                state, model,
                1f, 1f, 1f,
                packedLight, OverlayTexture.f_118083_,
                ModelData.EMPTY, RenderType.m_110451_()
            );
            pose.m_85849_();
        }
    }
}
