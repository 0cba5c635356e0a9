/*
 * A plain item that carries the wood type it was built with. Properties, size and weight are
 * forwarded to SizedItem's protected constructor.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.item.Item;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

public class YardItem extends SizedItem {
    private final TIBAMBlocks.Wood wood;

    public YardItem(Item.Properties props, TIBAMBlocks.Wood wood, Size size, Weight weight) {
        super(props, size, weight);
        this.wood = wood;
    }

    public TIBAMBlocks.Wood getWood() {
        return wood;
    }
}
