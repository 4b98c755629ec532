// Stands in for the Bukkit API.
package org.bukkit.inventory;

public class PlayerInventory {

    private final ItemStack[] items = new ItemStack[40];

    public int getSize() {
        return 36;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }
}
