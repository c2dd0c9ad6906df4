// Stand-in for the host's net.neoforged.neoforge.common.ModConfigSpec.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    /**
     * Host side: fills every value from the given config. Missing keys and values of the wrong type are
     * replaced by the default, numbers out of range by the nearest bound, in the config too. Returns true
     * when the config was changed and should be written back.
     */
    public boolean load(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            // A dotted path stays one key here, while the host's builder splits it on dots into
            // nested tables.
            List<String> path = List.of(value.path);
            if (!value.accept(config.get(path))) {
                config.set(path, value.get());
                changed = true;
            }
            String comment = value.fullComment();
            if (!Objects.equals(comment, config.getComment(path))) {
                if (comment == null) {
                    config.removeComment(path);
                } else {
                    config.setComment(path, comment);
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Host side: the keys of this spec, in definition order. */
    public List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (ConfigValue<?> value : values) {
            keys.add(value.path);
        }
        return keys;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max, takeComment()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private String takeComment() {
            String c = comment;
            comment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config key defined twice: " + value.path);
                }
            }
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        final String comment;
        private T value;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value " + path + " before the config is loaded");
            }
            return value;
        }

        /** Converts a raw file value, a number corrected into its range; null when it has the wrong type. */
        abstract T convert(Object raw);

        String rangeComment() {
            return null;
        }

        /** The comment written above the key: the defined comment, then the range, each line led by a space. */
        String fullComment() {
            String range = rangeComment();
            String text = comment == null ? null : " " + comment.replace("\n", "\n ");
            if (range == null) {
                return text;
            }
            return text == null ? " " + range : text + "\n " + range;
        }

        boolean accept(Object raw) {
            T converted = raw == null ? null : convert(raw);
            value = converted == null ? defaultValue : converted;
            // A number corrected into its range is written back.
            return converted != null
                    && (!(raw instanceof Number n) || n.doubleValue() == ((Number) converted).doubleValue());
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return null;
            }
            long v = ((Number) raw).longValue();
            return (int) Math.max(min, Math.min(max, v));
        }

        @Override
        String rangeComment() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            if (!(raw instanceof Number n)) {
                return null;
            }
            double v = n.doubleValue();
            return Double.isNaN(v) ? null : Math.max(min, Math.min(max, v));
        }

        @Override
        String rangeComment() {
            return "Range: " + min + " ~ " + max;
        }
    }
}
