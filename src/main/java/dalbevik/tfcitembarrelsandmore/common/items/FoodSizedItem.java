/*
 * A sized item that only forwards its size and weight to SizedItem.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;

public class FoodSizedItem extends SizedItem {
    public FoodSizedItem(Size size, Weight weight) {
        super(size, weight);
    }
}
