/*
 * An item whose count sets the air compressor's hose range. Range grows with the number of hoses
 * up to a configured cap, and the tooltip shows both config values.
 */
package dalbevik.tfcitembarrelsandmore.common.items;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

public class AirHoseItem extends SizedItem {
    public AirHoseItem() {
        super(Size.NORMAL, Weight.LIGHT);
    }

    public static int getRange(int hoseCount) {
        // A count of zero or less yields no range, and the config is not read.
        if (hoseCount <= 0) {
            return 0;
        }
        int perItem = TIBAMConfig.SERVER.compressorHoseRangePerItem.get();
        int maxRange = TIBAMConfig.SERVER.compressorHoseMaxRange.get();
        // Range grows linearly and is then capped. Example: with 4 per item and a cap of 32, five
        // hoses give 20 and ten give 32.
        return Math.min(maxRange, perItem * hoseCount);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // The per-item range and the maximum are passed to the translation in that order.
        tooltip.add(Component.m_237110_("tooltip.tfc_item_barrels_and_more.air_hose.range",
                        TIBAMConfig.SERVER.compressorHoseRangePerItem.get(),
                        TIBAMConfig.SERVER.compressorHoseMaxRange.get())
                .m_130940_(ChatFormatting.GRAY));
    }
}
