package net.minecraft.core;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagStore;

// Stand-in for Minecraft's Holder: a value together with its registry key; tag membership is asked of the TagStore.
public interface Holder<T> {
    T value();
    default T m_203334_() { return value(); }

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
        public String toString() { return "Reference{" + key.get() + "=" + value + "}"; }
    }
}
