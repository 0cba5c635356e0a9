package net.dries007.tfc.common.capabilities.heat;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

// Stand-in for TerraFirmaCraft's ItemHeatHandler: the heat capability of a stack whose item has a HeatDefinition;
// the temperature is kept in the stack's tag under "tfc:heat". Items do not cool down in the stand-in.
public class HeatHandler implements IHeat, ICapabilityProvider {
    private static final String KEY = "tfc:heat";

    private final ItemStack stack;
    private final HeatDefinition definition;
    private final LazyOptional<IHeat> capability = LazyOptional.of(() -> this);

    public HeatHandler(ItemStack stack, HeatDefinition definition) {
        this.stack = stack;
        this.definition = definition;
    }

    @Override
    public float getTemperature() {
        return stack.m_41783_() == null ? 0f : stack.m_41783_().m_128469_(KEY).m_128457_("temperature");
    }

    @Override
    public void setTemperature(float temperature) {
        stack.m_41698_(KEY).m_128350_("temperature", temperature);
    }

    @Override
    public float getWorkingTemperature() {
        return definition.getForgingTemperature();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return HeatCapability.CAPABILITY.orEmpty(cap, capability);
    }
}
