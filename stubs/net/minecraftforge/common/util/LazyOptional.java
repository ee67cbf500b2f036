// Stand-in for Forge's LazyOptional: a lazily made value that can be invalidated.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.*;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T get() {
        if (supplier == null) return null;
        // A null from the supplier is not kept, so the supplier runs again on the next call.
        // Forge's LazyOptional runs its supplier once, and it can also be invalidated, which this
        // stub cannot.
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return supplier != null; }
    public void ifPresent(Consumer<? super T> consumer) { T v = get(); if (v != null) consumer.accept(v); }
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) { return resolve().map(mapper); }
    public Optional<T> resolve() { return Optional.ofNullable(get()); }
    public Optional<T> filter(Predicate<? super T> predicate) { return resolve().filter(predicate); }
    public T orElse(T other) { T v = get(); return v != null ? v : other; }
    public <X extends Throwable> T orElseThrow(Supplier<? extends X> error) throws X { return resolve().orElseThrow(error); }
}
