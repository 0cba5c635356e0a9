package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Forge's RegistryObject: a handle on one registry id; get() reads the registry and
// throws while the id is not registered yet.
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ForgeRegistry<? super T> registry;

    private RegistryObject(ResourceLocation id, ForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    /** A handle on an id of a registry; values registered directly (vanilla, TFC) are found too. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) {
        return new RegistryObject<>(id, (ForgeRegistry<T>) registry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!registry.containsKey(id)) throw new NullPointerException("Registry Object not present: " + id);
        return (T) registry.getValue(id);
    }

    public boolean isPresent() {
        return registry.containsKey(id);
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
