// Stand-in (stubs/) of Bukkit's YamlConfiguration: a configuration read from and written as YAML, over SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toMap());
    }

    private static YamlConfiguration of(Object loaded) {
        YamlConfiguration config = new YamlConfiguration();
        if (loaded instanceof Map<?, ?> values) values.forEach((key, value) -> config.set(String.valueOf(key), value));
        return config;
    }

    /** A missing or unreadable file gives an empty configuration, as on a real server. */
    public static YamlConfiguration loadConfiguration(File file) {
        Path path = file.toPath();
        if (!Files.exists(path)) return new YamlConfiguration();
        try {
            return of(new Yaml().load(Files.readString(path)));
        } catch (IOException | RuntimeException e) {
            Logger.getLogger("Server").severe("Cannot load " + file + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }

    /**
     * Parse errors propagate here; Bukkit logs them and returns an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        return of(new Yaml().load(reader));
    }
}
