package top.theillusivec4.curios.api.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

// Stand-in for Curios's ICurioRenderer: draws a worn curio; Curios's render layer calls it for each worn stack.
public interface ICurioRenderer {
    /**
     * Curios's render takes more arguments.
     */
    void render(ItemStack stack, SlotContext slotContext, PoseStack poseStack, MultiBufferSource buffers, int light);
}
