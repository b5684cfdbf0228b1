// Stand-in for NeoForge 21.1's ModConfigSpec: commented boolean values kept in a TOML file by night-config.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {

    private final List<BooleanValue> values;
    private CommentedFileConfig file;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /** Reads the file (folders created), writes each missing value with its default and comment, and saves. */
    public void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build();
        config.load();
        for (BooleanValue value : values) {
            // Only missing keys get their default here, so a value of the wrong type stays in the
            // file, unlike NeoForge, whose spec resets invalid entries to their defaults.
            if (config.contains(value.path)) continue;
            config.set(value.path, value.defaultValue);
            config.setComment(value.path, value.comment);
        }
        config.save();
        file = config;
    }

    public static class Builder {

        private final List<String> path = new ArrayList<>();
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            BooleanValue value = new BooleanValue(valuePath, defaultValue, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class BooleanValue {

        private final List<String> path;
        private final boolean defaultValue;
        private final String comment;
        private ModConfigSpec spec;

        private BooleanValue(List<String> path, boolean defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The value as the file was last read. */
        public Boolean get() {
            // Calling this before load throws a NullPointerException in this stub, where NeoForge
            // throws an IllegalStateException.
            return spec.file.get(path);
        }
    }
}
