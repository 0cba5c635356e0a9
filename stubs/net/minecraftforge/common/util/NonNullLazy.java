package net.minecraftforge.common.util;

import java.util.function.Supplier;

// Stand-in for Forge's NonNullLazy: a supplier that calls its factory once and keeps the result.
public interface NonNullLazy<T> extends Supplier<T> {
    static <T> NonNullLazy<T> of(NonNullSupplier<T> factory) {
        return new NonNullLazy<>() {
            private T value;

            @Override
            public T get() {
                if (value == null) value = factory.get();
                return value;
            }
        };
    }
}
