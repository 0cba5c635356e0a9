/*
 * An item with no custom behaviour that reports a small size and light weight to TFC's item-size
 * capability for every stack, using default item properties.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.IItemSize;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PressCakeItem extends Item implements IItemSize {

    public PressCakeItem() {
        super(new Item.Properties());
    }

    @Override
    public Size getSize(ItemStack stack) {
        return Size.SMALL;
    }

    @Override
    public Weight getWeight(ItemStack stack) {
        return Weight.LIGHT;
    }
}
