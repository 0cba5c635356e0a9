/*
 * Only item capability attachment is handled here, while TFC's handler subscribes to many more
 * Forge events; a stack with no food or heat definition gets an empty capability.
 */
package net.dries007.tfc;

import net.dries007.tfc.common.capabilities.food.FoodDefinition;
import net.dries007.tfc.common.capabilities.food.FoodHandler;
import net.dries007.tfc.common.capabilities.heat.HeatDefinition;
import net.dries007.tfc.common.capabilities.heat.HeatHandler;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

// Stand-in for TerraFirmaCraft's ForgeEventHandler: attaches the food and heat capabilities to item stacks. Whether a
// stack has them is decided on each request from the food/heat definitions, so data loaded later still applies.
public final class ForgeEventHandler {

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<ItemStack> event) {
        final ItemStack stack = event.getObject();
        if (stack.m_41619_()) return;
        event.addCapability(new ResourceLocation("tfc", "food"), new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                return FoodDefinition.get(stack) == null ? LazyOptional.empty() : new FoodHandler(stack).getCapability(cap, side);
            }
        });
        event.addCapability(new ResourceLocation("tfc", "heat"), new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                final HeatDefinition definition = HeatDefinition.get(stack);
                return definition == null ? LazyOptional.empty() : new HeatHandler(stack, definition).getCapability(cap, side);
            }
        });
    }
}
