// Stand-in for Forge's ForgeConfigSpec: values give their default until loaded with a set value.
package net.minecraftforge.common;

import java.util.function.Supplier;

public class ForgeConfigSpec {
    private boolean loaded;

    public boolean isLoaded() { return loaded; }
    /** Host: the config file is read (defaults, plus any value set on the values). */
    public void hostLoad(boolean value) { loaded = value; }

    public static class Builder {
        public Builder comment(String... lines) { return this; }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue, min, max);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; }

        public T getDefault() { return defaultValue; }
        /**
         * Before loading this gives the default; Forge throws IllegalStateException instead.
         */
        @Override public T get() { return value != null ? value : defaultValue; }
        public void set(T v) { value = v; }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        /** An out-of-range value is corrected to the default, as the config loader does. */
        @Override public void set(Double v) { super.set(v != null && v >= min && v <= max ? v : getDefault()); }
    }
}
