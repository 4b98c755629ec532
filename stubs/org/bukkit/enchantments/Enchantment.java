// Stands in for the Bukkit API.
package org.bukkit.enchantments;

public enum Enchantment {
    /**
     * Only one of Bukkit's enchantments.
     */
    DAMAGE_ALL;

    public String getName() {
        return name();
    }

    public static Enchantment getByName(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
