// Stand-in (stubs/) of Bukkit's PluginDescriptionFile: what a plugin.yml declares (name, version, main class,
// commands, permission defaults), read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Object> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> yml = new Yaml().load(in);
        // Missing name, version or main become "null" here; Bukkit throws
        // InvalidDescriptionException instead.
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        main = String.valueOf(yml.get("main"));
        if (yml.get("commands") instanceof Map<?, ?> declared) commands.putAll((Map<String, Object>) declared);
        if (yml.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((node, body) -> {
                Object def = body instanceof Map<?, ?> m ? m.get("default") : null;
                permissionDefaults.put(String.valueOf(node), def == null ? "op" : String.valueOf(def));
            });
        }
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    /**
     * Only the command names; Bukkit's getCommands gives a map of each command's settings.
     */
    public Set<String> getCommands() { return commands.keySet(); }

    /** The declared default of a permission ("true", "false", "op", "not op"), or null when undeclared. */
    public String getPermissionDefault(String node) { return permissionDefaults.get(node); }
}
