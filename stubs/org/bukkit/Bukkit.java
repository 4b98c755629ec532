// Stands in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    /**
     * Exact, case-sensitive match; Bukkit's getPlayer also accepts a name prefix, ignoring case.
     */
    public static Player getPlayer(String name) {
        return server.online.get(name);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.online.values();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatch(sender, commandLine);
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }
}
