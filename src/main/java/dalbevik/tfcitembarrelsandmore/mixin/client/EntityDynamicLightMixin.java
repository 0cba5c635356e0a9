/*
 * Moves the dynamic light position reported for a player to a point in front of their eyes. This
 * happens while the player holds a lit exploration lamp in SEARCH mode in the offhand. Each
 * coordinate injector calls the same search helper. When the helper returns a point, the injector
 * cancels the original method with that coordinate; otherwise the original value is used.
 */
package dalbevik.tfcitembarrelsandmore.mixin.client;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;

@Mixin(Entity.class)
public abstract class EntityDynamicLightMixin {

    private static final double BEAM_DISTANCE = 3.0;

    /**
     * Each axis recomputes the point separately, so X, Y and Z come from three independent helper
     * calls.
     */
    @Inject(method = "sdl$getDynamicLightX", at = @At("HEAD"), cancellable = true, remap = false)
    private void dalbevik$offsetLightX(CallbackInfoReturnable<Double> cir) {
        Vec3 offset = dalbevik$searchBeamOffset();
        if (offset != null)
            cir.setReturnValue(offset.f_82479_);
    }

    @Inject(method = "sdl$getDynamicLightY", at = @At("HEAD"), cancellable = true, remap = false)
    private void dalbevik$offsetLightY(CallbackInfoReturnable<Double> cir) {
        Vec3 offset = dalbevik$searchBeamOffset();
        if (offset != null)
            cir.setReturnValue(offset.f_82480_);
    }

    @Inject(method = "sdl$getDynamicLightZ", at = @At("HEAD"), cancellable = true, remap = false)
    private void dalbevik$offsetLightZ(CallbackInfoReturnable<Double> cir) {
        Vec3 offset = dalbevik$searchBeamOffset();
        if (offset != null)
            cir.setReturnValue(offset.f_82481_);
    }

    /**
     * Returns null for any non-player entity or any unmet lamp condition. Otherwise it returns the
     * eye position plus the look vector times 3: eye (0, 64, 0) with look (0, 0, 1) gives (0, 64,
     * 3).
     */
    private Vec3 dalbevik$searchBeamOffset() {
        if (!((Object) this instanceof Player player)) return null;
        ItemStack offhand = player.m_21120_(InteractionHand.OFF_HAND);
        if (!(offhand.m_41720_() instanceof ExplorationLampBlockItem)) return null;
        if (!ExplorationLampBlockItem.isLit(offhand)) return null;
        if (ExplorationLampBlockItem.getModeFromStack(offhand) != ExplorationLampBlockEntity.Mode.SEARCH) return null;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        return eye.m_82549_(look.m_82490_(BEAM_DISTANCE));
    }
}
