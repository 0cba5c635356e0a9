package net.dries007.tfc.common.capabilities.heat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's HeatCapability: the item heat capability (stacks whose item has a HeatDefinition)
// and the block heat capability through which heat sources warm the block above them.
public final class HeatCapability {
    public static final Capability<IHeat> CAPABILITY = new Capability<>("tfc:heat");
    public static final Capability<IHeatBlock> BLOCK_CAPABILITY = new Capability<>("tfc:heat_block");

    @Nullable
    public static IHeat get(ItemStack stack) {
        return stack.getCapability(CAPABILITY).resolve().orElse(null);
    }

    /** Raises the block heat of the entity at pos to temperature, if it has the block capability. */
    public static void provideHeatTo(Level level, BlockPos pos, float temperature) {
        final BlockEntity entity = level.m_7702_(pos);
        if (entity != null) {
            entity.getCapability(BLOCK_CAPABILITY).ifPresent(heat -> heat.setTemperatureIfWarmer(temperature));
        }
    }
}
