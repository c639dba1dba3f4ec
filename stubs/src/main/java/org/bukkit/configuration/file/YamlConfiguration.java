// Stand-in for the Bukkit API (legacy 1.8-1.12), not the real library: only the members that the plug-in and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    @Override
    public YamlConfigurationOptions options() {
        return options;
    }

    /** A missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed or non-map YAML throws here, unlike Bukkit, which logs it and returns an empty
        // configuration.
        Map<String, Object> loaded = new Yaml().load(reader);
        if (loaded != null) {
            // Nested maps stay plain maps here, while Bukkit turns them into sections.
            config.values.putAll(loaded);
        }
        return config;
    }

    public void save(File file) throws IOException {
        Map<String, Object> saved = new LinkedHashMap<>();
        if (options.copyDefaults()) {
            saved.putAll(defaults);
        }
        saved.putAll(values);
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n";
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (header + new Yaml(dumperOptions).dump(saved)).getBytes(StandardCharsets.UTF_8));
    }
}
