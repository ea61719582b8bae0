// Stand-in (stubs/) of Bukkit's ConfigurationSection: values under dotted paths, nested sections for maps,
// with the root's defaults behind a path that holds nothing.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();
    /**
     * Only this object consults these defaults; sections beneath it have none, whereas Bukkit's
     * nested sections look up the root's defaults by full path.
     */
    private ConfigurationSection defaults;

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    /** The value at the path, else the default's, else null. */
    public Object get(String path) {
        Object value = get(path, null);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /** The value at the path, else def (the defaults are not asked). */
    public Object get(String path, Object def) {
        // An empty path is looked up as a key here; Bukkit returns the section itself.
        int dot = path.indexOf('.');
        if (dot < 0) return map.getOrDefault(path, def);
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection child
                ? child.get(path.substring(dot + 1), def) : def;
    }

    /** Sets the value at the path, making the sections on the way; null removes it. Maps become sections. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value instanceof Map<?, ?> m ? section(m) : value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(map.get(head) instanceof ConfigurationSection)) {
            if (value == null) return;
            map.put(head, new ConfigurationSection());
        }
        ((ConfigurationSection) map.get(head)).set(path.substring(dot + 1), value);
    }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path) {
        return getInt(path, get(path) instanceof Number n ? n.intValue() : 0);
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    /**
     * Any non-null element becomes text here; Bukkit keeps only strings and primitive wrappers.
     */
    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list
                ? list.stream().filter(Objects::nonNull).map(String::valueOf).toList()
                : List.of();
    }

    /** This section as plain nested maps, as YAML writes it. */
    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, value instanceof ConfigurationSection s ? s.toMap() : value));
        return out;
    }

    private static ConfigurationSection section(Map<?, ?> values) {
        ConfigurationSection section = new ConfigurationSection();
        values.forEach((key, value) -> section.set(String.valueOf(key), value));
        return section;
    }
}
