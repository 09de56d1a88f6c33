// Stand-in for the host.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;

/**
 * Reads values from one TOML file, and a value that fails its check is replaced by its default
 * only in memory, while NeoForge corrects the file and saves it.
 */
public final class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(Path file) {
        values.forEach(value -> value.set(null));
        try {
            if (!Files.exists(file)) {
                CommentedConfig defaults = TomlFormat.newConfig();
                for (ConfigValue<?> value : values) {
                    defaults.set(value.path, value.defaultValue);
                    defaults.setComment(value.path, value.comment);
                }
                Files.createDirectories(file.getParent());
                TomlFormat.instance().createWriter().write(defaults, file, WritingMode.REPLACE);
            }
            Config config = TomlFormat.instance().createParser().parse(Files.readString(file));
            values.forEach(value -> value.set(config.get(value.path)));
        } catch (IOException | ParsingException exception) {
            LOGGER.warn("Could not load config file {}, so its defaults are used: {}", file, exception.toString());
        }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(this, name, defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(this, name, defaultValue, min, max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(this, name, defaultValue, value -> value instanceof List<?> list && list.stream().allMatch(elementValidator));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(Builder builder, String name, T defaultValue, Predicate<Object> validator) {
            this.path = new ArrayList<>(builder.path);
            this.path.add(name);
            this.comment = builder.comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
            builder.comment = null;
            builder.values.add(this);
        }

        /**
         * Before load this stub returns the default, unlike NeoForge, which throws
         * IllegalStateException when a value is read before its config is loaded.
         */
        public T get() {
            return value;
        }

        @SuppressWarnings("unchecked")
        private void set(Object loaded) {
            value = validator.test(loaded) ? (T) loaded : defaultValue;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue, Boolean.class::isInstance);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, int defaultValue, int min, int max) {
            super(builder, name, defaultValue, value -> value instanceof Integer number && number >= min && number <= max);
        }
    }
}
