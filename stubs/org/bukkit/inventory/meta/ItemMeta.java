// Stands in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    /**
     * Ignores ignoreLevelRestriction and takes any level, unlike Bukkit, which refuses
     * out-of-range levels when that flag is false.
     */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return enchants.put(ench, level) == null;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return enchants;
    }

    public String toString() {
        return (displayName == null ? "" : " '" + displayName + "'") + (lore == null || lore.isEmpty() ? "" : " " + lore) + (enchants.isEmpty() ? "" : " " + enchants);
    }
}
