package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.IItemSize;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Generic item with a fixed TFC {@link IItemSize} size and weight.
 *
 * <p>Subclasses such as {@link KnotMeterItem} and {@link WindGaugeItem} add their
 * own behaviour; the size/weight scaffolding lives here.
 */
public class SizedItem extends Item implements IItemSize {
    protected final Size size;
    protected final Weight weight;

    /**
     * Uses default item properties. Subclasses that need custom properties use the protected
     * constructor instead.
     */
    public SizedItem(Size size, Weight weight) {
        super(new Item.Properties());
        this.size = size;
        this.weight = weight;
    }

    protected SizedItem(Item.Properties props, Size size, Weight weight) {
        super(props);
        this.size = size;
        this.weight = weight;
    }

    /**
     * Size and weight are the same for every stack of this item, whatever its NBT holds.
     */
    @Override
    public Size getSize(ItemStack stack) { return size; }

    @Override
    public Weight getWeight(ItemStack stack) { return weight; }
}
