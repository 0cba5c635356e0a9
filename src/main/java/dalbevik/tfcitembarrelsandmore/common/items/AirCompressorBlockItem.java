/*
 * A block item for the air compressor whose tooltip shows the compressed air saved in the stack's
 * tag. It also shows a pressure reading scaled against the configured server maximum.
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
import net.minecraft.world.level.block.Block;

import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;

public class AirCompressorBlockItem extends SizedBlockItem {
    private static final String NBT_COMPRESSED_AIR = "CompressedAir";

    public AirCompressorBlockItem(Block block, Properties properties, Size size, Weight weight) {
        super(block, properties, size, weight);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // The extra line appears only when the stack has a tag containing the CompressedAir key,
        // so a fresh item shows nothing more.
        if (stack.m_41782_() && stack.m_41783_().m_128441_(NBT_COMPRESSED_AIR)) {
            int storedAir = stack.m_41783_().m_128451_(NBT_COMPRESSED_AIR);
            int maxAir = TIBAMConfig.SERVER.compressorMaxAir.get();
            // The reading is a percentage of the configured maximum, rounded down and capped at
            // 100. A maximum of zero or less gives 0 and avoids dividing by zero. Example: 750 of
            // 1000 gives 75, 333 of 1000 gives 33, and 1500 of 1000 gives 100.
            int psi = maxAir > 0 ? Math.min(100, storedAir * 100 / maxAir) : 0;
            tooltip.add(Component.m_237113_("Compressed air: " + storedAir + " (" + psi + " PSI)").m_130940_(ChatFormatting.GRAY));
        }
    }
}
