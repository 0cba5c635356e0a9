/*
 * Collects factories named under modid for one registry, then on that registry's RegisterEvent
 * calls them in insertion order and registers each result; later register calls throw.
 */
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

// Stand-in for Forge's DeferredRegister: collects (name, factory) pairs of one mod and registry;
// on the RegisterEvent of its registry (posted by the loader on the mod bus) it calls the
// factories in order and puts the values into the ForgeRegistries registry.
public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>((ForgeRegistry<B>) registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistries.byName(key.m_135782_()), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> ro = RegistryObject.create(new ResourceLocation(modid, name), registry);
        if (entries.putIfAbsent((RegistryObject<T>) ro, sup) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return ro;
    }

    public void register(IEventBus bus) {
        // Forge throws when one DeferredRegister is added to a second bus; this stub adds another
        // listener each time, so a second call would register every entry twice.
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().m_135782_().equals(registry.getRegistryName())) return;
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            registry.register(e.getKey().getId(), e.getValue().get());
        }
    }
}
