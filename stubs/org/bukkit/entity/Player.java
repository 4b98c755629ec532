// Stands in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends CommandSender implements Entity {

    public boolean op;
    public double health = 20;
    public Player killer;
    private Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PotionEffect> effects = new ArrayList<PotionEffect>();

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    public String getDisplayName() {
        return getName();
    }

    /**
     * Any permission is granted to ops alone; Bukkit checks each node, whose default may cover
     * non-ops.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, location, to);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        location = event.getTo();
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<PotionEffect>(effects);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.removeIf(effect -> effect.getType() == type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        removePotionEffect(effect.getType());
        return effects.add(effect);
    }

    /**
     * Takes any value; Bukkit rejects health below zero or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public Player getKiller() {
        return killer;
    }
}
