// Stands in for the Bukkit API.
package org.bukkit;

public enum Material {
    /**
     * Only five of Bukkit's materials.
     */
    BEDROCK, DIAMOND_SWORD, BOW, ARROW, IRON_HELMET;

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase().replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
