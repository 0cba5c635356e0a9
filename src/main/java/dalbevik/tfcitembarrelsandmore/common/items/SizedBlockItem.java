/*
 * A block item whose TFC size and weight are fixed at construction and returned unchanged for
 * every stack. Subclasses such as MastBlockItem supply these values through the constructor.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.IItemSize;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class SizedBlockItem extends BlockItem implements IItemSize {
    private final Size size;
    private final Weight weight;

    public SizedBlockItem(Block block, Item.Properties props, Size size, Weight weight) {
        super(block, props);
        this.size = size;
        this.weight = weight;
    }

    /**
     * The stack argument is ignored, so all stacks of one registered item share a single size and
     * weight.
     */
    @Override
    public Size getSize(ItemStack stack) {
        return size;
    }

    @Override
    public Weight getWeight(ItemStack stack) {
        return weight;
    }
}
