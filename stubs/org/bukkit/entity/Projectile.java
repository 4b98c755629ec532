// Stands in for the Bukkit API.
package org.bukkit.entity;

public class Projectile implements Entity {

    private final Entity shooter;

    public Projectile(Entity shooter) {
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
