package net.minecraftforge.fluids;

import net.minecraft.network.chat.Component;

// Stand-in for Forge's FluidType: the shared properties of a fluid; here just its name key.
public class FluidType {
    private final String descriptionId;

    /**
     * Forge builds a FluidType from FluidType.Properties rather than a description id.
     */
    public FluidType(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public Component getDescription() {
        return Component.m_237115_(descriptionId);
    }
}
