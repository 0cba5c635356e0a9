package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

// Stand-in for Forge's ForgeConfigSpec: the config values a mod defines (path, default, range,
// comment). Values answer their default until a night-config Config is loaded into the spec;
// loading corrects missing, mistyped and out-of-range entries to their defaults.
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Config config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    /** Reads every value from the config, writing the default (and comment) back for each invalid
     * entry; returns the number of corrected entries. The spec keeps the config for set(). */
    public int load(Config cfg) {
        int corrected = 0;
        for (ConfigValue<?> v : values) {
            Object raw = cfg.get(v.path);
            Object ok = raw == null ? null : v.accept(raw);
            // An out-of-range number gets the default here, where Forge clamps it to the nearer
            // bound.
            if (ok == null) {
                ok = v.defaultValue;
                cfg.set(v.path, ok);
                if (cfg instanceof CommentedConfig cc && v.comment != null) cc.setComment(v.path, v.comment);
                corrected++;
            }
            v.setLoaded(ok);
        }
        config = cfg;
        return corrected;
    }

    /** A new TOML config holding every default, with section and value comments. */
    public CommentedConfig createDefaultConfig() {
        CommentedConfig cfg = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            cfg.set(v.path, v.defaultValue);
            if (v.comment != null) cfg.setComment(v.path, v.comment);
        }
        sectionComments.forEach(cfg::setComment);
        return cfg;
    }

    /** Writes the defaults to the file, replacing it. */
    public void writeDefaults(Path file) {
        save(createDefaultConfig(), file);
    }

    /** Loads the TOML file into the spec: creates it with the defaults when missing, and writes it
     * back when entries had to be corrected. */
    public void loadFile(Path file) {
        if (!Files.exists(file)) writeDefaults(file);
        CommentedConfig cfg = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        if (load(cfg) > 0) save(cfg, file);
    }

    private static void save(Config cfg, Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(cfg, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (comment != null) sectionComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), path, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), path, "Range: " + min + " ~ " + max);
        }

        private <V extends ConfigValue<?>> V add(V value, String path, String rangeComment) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            value.path = List.copyOf(full);
            if (rangeComment != null) comment = comment == null ? rangeComment : comment + "\n" + rangeComment;
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Comparable<T> min;
        private final T max;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;
        private T loaded;

        ConfigValue(T defaultValue, Comparable<T> min, T max) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        /** The loaded value, or the default while no config is loaded. */
        public T get() {
            return loaded != null ? loaded : defaultValue;
        }

        /** Changes the value (and the loaded config, when there is one). */
        public void set(T value) {
            loaded = value;
            // With no config loaded, this stub only keeps the value; Forge throws
            // NullPointerException instead.
            if (spec != null && spec.config != null) spec.config.set(path, value);
        }

        @SuppressWarnings("unchecked")
        void setLoaded(Object value) {
            loaded = (T) value;
        }

        /** The raw config entry converted to T, or null when it is mistyped or out of range. */
        @SuppressWarnings("unchecked")
        T accept(Object raw) {
            if (!defaultValue.getClass().isInstance(raw)) return null;
            return inRange((T) raw) ? (T) raw : null;
        }

        boolean inRange(T value) {
            return min == null || (min.compareTo(value) <= 0 && ((Comparable<T>) value).compareTo(max) <= 0);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, min, max);
        }

        @Override
        Integer accept(Object raw) {
            // TOML integers may come back as Long
            if (!(raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)) return null;
            long l = ((Number) raw).longValue();
            if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) return null;
            return inRange((int) l) ? (int) l : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, min, max);
        }

        @Override
        Double accept(Object raw) {
            // a whole number in the file ("1") reads as an integer
            if (!(raw instanceof Number n)) return null;
            return inRange(n.doubleValue()) ? n.doubleValue() : null;
        }
    }
}
