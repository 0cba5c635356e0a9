package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.IItemSize;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;

/**
 * Press Screw for the {@link GrinderBlock}. Unstackable, with a durability set at
 * registration; carries the {@link GrinderBlock.ScrewType} it provides.
 */
public class PressScrewItem extends Item implements IItemSize {
    private final GrinderBlock.ScrewType screwType;

    /**
     * Stacks are capped at 1 because items with durability cannot stack. The max durability passed
     * in sets how many uses the screw has.
     */
    public PressScrewItem(int maxDurability, GrinderBlock.ScrewType screwType) {
        super(new Item.Properties().m_41487_(1).m_41503_(maxDurability));
        this.screwType = screwType;
    }

    public GrinderBlock.ScrewType getScrewType() {
        return screwType;
    }

    @Override
    public Size getSize(ItemStack stack) {
        return Size.SMALL;
    }

    @Override
    public Weight getWeight(ItemStack stack) {
        return Weight.LIGHT;
    }

    /** Press screws can be neither repaired nor enchanted. */
    @Override
    public boolean m_6832_(ItemStack stack, ItemStack other) { return false; }

    @Override
    public boolean m_8120_(ItemStack stack) { return false; }
}
