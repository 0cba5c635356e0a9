package net.dries007.tfc.common.capabilities.size;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;

// Stand-in for TerraFirmaCraft's ItemSizeManager: the IItemSize of a stack; items that do not implement it get
// TFC's defaults (blocks small and light, tools large and medium, the rest very small and very light).
public final class ItemSizeManager {
    private static final IItemSize BLOCK = fixed(Size.SMALL, Weight.LIGHT);
    private static final IItemSize TOOL = fixed(Size.LARGE, Weight.MEDIUM);
    private static final IItemSize DEFAULT = fixed(Size.VERY_SMALL, Weight.VERY_LIGHT);

    public static IItemSize get(ItemStack stack) {
        if (stack.m_41720_() instanceof IItemSize size) return size;
        if (stack.m_41720_() instanceof BlockItem) return BLOCK;
        if (stack.m_41720_() instanceof TieredItem) return TOOL;
        return DEFAULT;
    }

    private static IItemSize fixed(Size size, Weight weight) {
        return new IItemSize() {
            @Override public Size getSize(ItemStack stack) { return size; }
            @Override public Weight getWeight(ItemStack stack) { return weight; }
        };
    }
}
