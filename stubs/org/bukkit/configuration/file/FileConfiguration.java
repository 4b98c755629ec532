// Stands in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    private final Map<String, Object> defaults;

    public FileConfiguration(InputStream defaults) {
        super(new LinkedHashMap<String, Object>());
        this.defaults = read(defaults);
    }

    public void load(File file) {
        // A missing file silently leaves the current values; Bukkit's load throws
        // FileNotFoundException.
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            values = read(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try {
            Files.writeString(file.toPath(), new Yaml(options).dump(values));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> read(InputStream in) {
        Object data = new Yaml().load(in);
        return merge(data instanceof Map ? (Map<?, ?>) data : new LinkedHashMap<String, Object>(), new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> merge(Map<?, ?> from, Map<String, Object> to) {
        for (Map.Entry<?, ?> entry : from.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) {
                to.put(key, merge((Map<?, ?>) entry.getValue(), to.get(key) instanceof Map ? (Map<String, Object>) to.get(key) : new LinkedHashMap<String, Object>()));
            } else {
                to.putIfAbsent(key, entry.getValue());
            }
        }
        return to;
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copy) {
        if (copy) merge(defaults, values);
    }

    private static Object find(Map<String, Object> map, String path) {
        Object value = map;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    public Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public boolean isSet(String path) {
        return find(values, path) != null;
    }

    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(map.get(parts[i]) instanceof Map)) map.put(parts[i], new LinkedHashMap<String, Object>());
            map = (Map<String, Object>) map.get(parts[i]);
        }
        if (value == null) map.remove(parts[parts.length - 1]);
        else map.put(parts[parts.length - 1], value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return (int) getDouble(path);
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            // Any non-null item is kept; Bukkit keeps only strings and primitive wrappers.
            for (Object item : (List<?>) value) if (item != null) list.add(item.toString());
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }
}
