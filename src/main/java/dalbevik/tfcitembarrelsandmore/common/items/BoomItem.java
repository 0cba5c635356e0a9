/*
 * An item bound to one wood variant, fixed at construction and read back by getWood. Its size and
 * weight are handed to SizedItem.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

public class BoomItem extends SizedItem {
    private final TIBAMBlocks.Wood wood;

    public BoomItem(Properties properties, TIBAMBlocks.Wood wood, Size size, Weight weight) {
        super(properties, size, weight);
        this.wood = wood;
    }

    public TIBAMBlocks.Wood getWood() {
        return wood;
    }
}
