// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration read from and saved to YAML with SnakeYAML.
 */
public class YamlConfiguration extends ConfigurationSection {

    final Map<String, Object> defaults = new LinkedHashMap<>();
    String header;

    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    /**
     * A missing file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration();
        }

        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(reader);
        } catch (IOException ex) {
            // A read error throws here; Bukkit instead logs it and returns an empty configuration.
            throw new UncheckedIOException(ex);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();

        if (new Yaml().load(reader) instanceof Map<?, ?> values) {
            config.map.putAll(values);
        }

        return config;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return new YamlConfigurationOptions(this);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = new Yaml(options).dump(map);

        if (header != null) {
            text = "# " + header.replace("\n", "\n# ") + "\n" + text;
        }

        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
