package net.minecraft.core;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagStore;

// Stand-in for Minecraft's Holder: a value together with its registry key; tag membership is asked of the TagStore.
public interface Holder<T> {
    T value();
    default T m_203334_() { return value(); }

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    default boolean is(TagKey<T> tag) { return unwrapKey().map(k -> TagStore.contains(tag, k.location())).orElse(false); }

    // A holder whose key may be known only once the value is registered, hence the key supplier.
    class Reference<T> implements Holder<T> {
        private final Supplier<ResourceKey<T>> key;
        private final T value;

        public Reference(Supplier<ResourceKey<T>> key, T value) {
            this.key = key;
            this.value = value;
        }

        public Reference(ResourceKey<T> key, T value) { this(() -> key, value); }

        public ResourceKey<T> key() {
            ResourceKey<T> k = key.get();
            if (k == null) throw new IllegalStateException("Trying to access unbound value '" + value + "'");
            return k;
        }
        public ResourceKey<T> m_205785_() { return key(); }

        @Override
        public T value() { return value; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key.get()); }

        @Override
        public String toString() { return "Reference{" + key.get() + "=" + value + "}"; }
    }
}
