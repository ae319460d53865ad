// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Values by dotted path ("GUI.Items.Border.Slots") over the nested maps that SnakeYAML reads.
 */
public class ConfigurationSection {

    protected final Map<Object, Object> map;

    public ConfigurationSection(Map<Object, Object> map) {
        this.map = map;
    }

    public Object get(String path) {
        Object node = map;

        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> section ? section.get(key) : null;
        }

        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<Object, Object> node = map;

        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                node.put(keys[i], new LinkedHashMap<>());
            }

            node = (Map<Object, Object>) node.get(keys[i]);
        }

        // A null value is stored under its key, so getKeys still lists that key, while Bukkit
        // removes a key that is set to null.
        node.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new ConfigurationSection((Map<Object, Object>) section) : null;
    }

    /**
     * Deep keys are full paths, sections before their entries, in the file's order.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(map, "", deep, keys);
        return keys;
    }

    private static void collectKeys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<?, ?> entry : section.entrySet()) {
            String key = prefix + entry.getKey();
            keys.add(key);

            if (deep && entry.getValue() instanceof Map<?, ?> child) {
                collectKeys(child, key + ".", true, keys);
            }
        }
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    public List<String> getStringList(String path) {
        // Nested maps or lists become their toString text here, while Bukkit keeps only strings
        // and primitive wrappers.
        return getList(path, Object::toString);
    }

    public List<Integer> getIntegerList(String path) {
        // Text entries such as "5" are dropped here, while Bukkit parses them into integers.
        return getList(path, value -> value instanceof Number number ? number.intValue() : null);
    }

    /**
     * The entries that convert to the asked type; a missing list is empty.
     */
    private <T> List<T> getList(String path, Function<Object, T> convert) {
        List<T> list = new ArrayList<>();

        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                T converted = value == null ? null : convert.apply(value);

                if (converted != null) {
                    list.add(converted);
                }
            }
        }

        return list;
    }
}
