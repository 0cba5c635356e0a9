package net.dries007.tfc.common.capabilities.forge;

import net.dries007.tfc.common.capabilities.heat.HeatDefinition;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's ForgingCapability: the anvil work of stacks that can be worked (those with a HeatDefinition).
public final class ForgingCapability {

    @Nullable
    public static Forging get(ItemStack stack) {
        return stack.m_41619_() || HeatDefinition.get(stack) == null ? null : new Forging(stack);
    }
}
