package net.dries007.tfc.common.fluids;

import net.dries007.tfc.common.capabilities.Capabilities;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

// Stand-in for TerraFirmaCraft's FluidHelpers: moving fluid between a held container and a block entity.
public final class FluidHelpers {

    /**
     * Empties one held container into the entity's tank or, failing that, fills it from the tank. The used container
     * replaces one item of the held stack (kept as is in creative). True when fluid moved.
     */
    public static boolean transferBetweenBlockEntityAndItem(ItemStack stack, BlockEntity entity, Player player, InteractionHand hand) {
        if (stack.m_41619_()) return false;
        final IFluidHandler tank = entity.getCapability(Capabilities.FLUID, null).resolve().orElse(null);
        if (tank == null) return false;
        final ItemStack container = stack.m_41777_();
        container.m_41764_(1);
        final IFluidHandlerItem item = container.getCapability(Capabilities.FLUID_ITEM).resolve().orElse(null);
        if (item == null) return false;

        FluidStack moved = FluidUtil.tryFluidTransfer(tank, item, Integer.MAX_VALUE, true);
        if (moved.isEmpty()) moved = FluidUtil.tryFluidTransfer(item, tank, Integer.MAX_VALUE, true);
        if (moved.isEmpty()) return false;

        if (!player.m_7500_()) {
            final ItemStack result = item.getContainer();
            stack.m_41774_(1);
            if (stack.m_41619_()) {
                player.m_21008_(hand, result);
            } else if (!player.m_150109_().m_36054_(result)) {
                player.m_36176_(result, false);
            }
        }
        return true;
    }
}
