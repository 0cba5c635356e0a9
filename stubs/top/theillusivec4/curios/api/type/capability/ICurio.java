package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

// Stand-in for Curios's ICurio: the curio behaviour of one item stack.
public interface ICurio {
    ItemStack getStack();

    default boolean canEquip(SlotContext slotContext) {
        return true;
    }
}
