// Stands in for the Bukkit API.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Ignores deep; Bukkit's deep=true adds nested paths.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<String>(values.keySet());
    }
}
