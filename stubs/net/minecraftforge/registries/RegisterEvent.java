package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

// Stand-in for Forge's RegisterEvent: posted on the mod bus once per registry by the loader;
// carries the registry's key so each DeferredRegister fills only its own registry.
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.getRegistryKey();
    }
}
