package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

// Stand-in for Forge's LazyOptional: a value made on first use by its supplier; invalidate()
// empties it for good.
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (!valid || supplier == null) return null;
        if (value == null) {
            value = supplier.get();
            // A null from the supplier throws here, whereas Forge logs a warning and keeps the
            // null.
            if (value == null) throw new IllegalStateException("Supplier of LazyOptional returned null");
        }
        return value;
    }

    public boolean isPresent() {
        return supplier != null && valid;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T val = getValue();
        if (val != null) consumer.accept(val);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return isPresent() ? of(() -> mapper.apply(getValue())) : empty();
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(getValue());
    }

    public T orElse(T other) {
        T val = getValue();
        return val != null ? val : other;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        T val = getValue();
        if (val == null) throw exceptionSupplier.get();
        return val;
    }

    public void invalidate() {
        // No invalidation listeners are called here, whereas Forge's invalidate() calls each
        // listener added with addListener.
        valid = false;
    }
}
