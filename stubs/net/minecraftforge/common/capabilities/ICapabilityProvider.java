package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

// Stand-in for Forge's ICapabilityProvider: answers capability requests (side may be null);
// by default it offers nothing, so block entities and others expose only what they override.
public interface ICapabilityProvider {
    /**
     * Empty default; abstract in Forge.
     */
    default <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }

    default <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }
}
