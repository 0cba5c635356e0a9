/*
 * A block item that also carries the wood type it was registered with. The TFC size and weight are
 * passed through to SizedBlockItem, and getWood exposes the wood.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;

public class MastBlockItem extends SizedBlockItem {
    private final TIBAMBlocks.Wood wood;

    public MastBlockItem(Block block, Item.Properties props, TIBAMBlocks.Wood wood, Size size, Weight weight) {
        super(block, props, size, weight);
        this.wood = wood;
    }

    public TIBAMBlocks.Wood getWood() {
        return wood;
    }
}
