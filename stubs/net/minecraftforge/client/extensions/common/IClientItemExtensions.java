package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in for Forge's IClientItemExtensions: client hooks an item hands out through initializeClient.
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    static IClientItemExtensions of(Item item) {
        return item.getRenderPropertiesInternal() instanceof IClientItemExtensions extensions ? extensions : DEFAULT;
    }

    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
            HumanoidModel<?> original) {
        return original;
    }

    // The game's default is the vanilla item renderer, which the stand-in has not got: null.
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
