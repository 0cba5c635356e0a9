/*
 * Raises a braced barrel's rendering and draws its brace underneath by wrapping the barrel
 * renderer's render call. The HEAD injector looks up the brace for the barrel's position and
 * stores it in a field. If a brace applies, it pushes and lifts the pose. The RETURN injector
 * reads that field, pops the lift and draws the brace using the barrel's facing. The two injectors
 * run as a pair within one render call, and the field is the only state they share.
 */
package dalbevik.tfcitembarrelsandmore.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.dries007.tfc.client.render.blockentity.BarrelBlockEntityRenderer;
import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.dries007.tfc.common.blocks.devices.BarrelBlock;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalbevik.tfcitembarrelsandmore.client.BraceClientCache;
import dalbevik.tfcitembarrelsandmore.client.renderer.BraceRenderer;
import dalbevik.tfcitembarrelsandmore.common.BraceData;

@Mixin(BarrelBlockEntityRenderer.class)
public class BarrelBlockEntityRendererMixin {

    /**
     * Reassigned at every HEAD, so a brace from the previous barrel this renderer drew never
     * carries over to the next one; null makes both injectors do nothing.
     */
    private BraceData dalbevik$activeBrace;

    @Inject(
        method = "render(Lnet/dries007/tfc/common/blockentities/BarrelBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
        at = @At("HEAD"),
        remap = false
    )
    private void dalbevik$injectLiftAtHead(BarrelBlockEntity be, float partialTick,
                                        PoseStack ps, MultiBufferSource buffers,
                                        int packedLight, int packedOverlay,
                                        CallbackInfo ci) {
        dalbevik$activeBrace = resolveBracedSideBarrel(be);
        if (dalbevik$activeBrace == null) return;

        // Lift all barrel transforms by 1/8 block
        ps.m_85836_();
        ps.m_85837_(0, 2f / 16f, 0);
    }

    @Inject(
        method = "render(Lnet/dries007/tfc/common/blockentities/BarrelBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
        at = @At("RETURN"),
        remap = false
    )
    private void dalbevik$injectBraceAtReturn(BarrelBlockEntity be, float partialTick,
                                           PoseStack ps, MultiBufferSource buffers,
                                           int packedLight, int packedOverlay,
                                           CallbackInfo ci) {
        // Mirrors the HEAD check, so a pop only follows a push and the pose stack stays balanced.
        if (dalbevik$activeBrace == null) return;
        ps.m_85849_(); // pop lift

        // Draw brace at normal height
        Direction facing = be.m_58900_().m_61143_(BarrelBlock.FACING);
        // Drawn after the pop, so the brace sits at the unlifted height while the barrel above it
        // stays raised.
        BraceRenderer.render(ps, buffers, dalbevik$activeBrace, facing, packedLight, packedOverlay, 0f);
    }

    /**
     * Gives the cached brace only when it is valid and the barrel state has a FACING whose axis
     * passes the check; every other case yields null and leaves rendering unchanged.
     */
    private static BraceData resolveBracedSideBarrel(BarrelBlockEntity be) {
        BraceData brace = BraceClientCache.get(be.m_58899_());
        if (brace == null || !brace.isValid()) return null;
        BlockState state = be.m_58900_();
        if (!state.m_61138_(BarrelBlock.FACING)) return null;
        if (!state.m_61143_(BarrelBlock.FACING).m_122434_().m_122479_()) return null;
        return brace;
    }
}
