// Stands in for the Bukkit API: the server, with a console that turns typed lines into players' actions.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final Map<String, World> worlds = new HashMap<String, World>();
    final Map<String, Player> online = new LinkedHashMap<String, Player>();
    final CommandSender console = new CommandSender("CONSOLE");
    private final Map<String, Player> known = new HashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Object> commands;
    private final JavaPlugin plugin;

    /**
     * Unlike a Bukkit server, building one loads and enables the single plugin named by plugin.yml
     * on the classpath. It also makes this the server that Bukkit returns.
     */
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        worlds.put("world", new World("world"));
        worlds.put("world_nether", new World("world_nether"));
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Object>) yml.get("commands");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(yml), new File(folder, "plugins/" + yml.get("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (String name : commands.keySet()) {
            // Only commands listed in plugin.yml reach the plugin, matched ignoring case. Other
            // lines are just printed and give false, where Bukkit would run its own commands or
            // report them unknown.
            if (name.equalsIgnoreCase(words[0])) return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        System.out.println("[" + sender.getName() + "] /" + commandLine);
        return false;
    }

    private <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) System.out.println("cancelled");
        return event;
    }

    private void hit(Player victim, Entity damager, Player attacker) {
        if (call(new EntityDamageByEntityEvent(damager, victim)).isCancelled()) return;
        // Every hit costs a fixed 5 health, and the event carries no amount to change.
        victim.setHealth(victim.health - 5);
        System.out.println(victim.getName() + " health " + victim.health);
        if (victim.health <= 0) death(victim, attacker);
    }

    private void death(Player victim, Player killer) {
        victim.killer = killer;
        List<ItemStack> drops = new ArrayList<ItemStack>();
        for (int i = 0; i < 40; i++) {
            if (victim.getInventory().getItem(i) != null) drops.add(victim.getInventory().getItem(i));
        }
        PlayerDeathEvent event = call(new PlayerDeathEvent(victim, drops, victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName())));
        System.out.println("drops " + event.getDrops() + (event.getDeathMessage() == null ? "" : ", " + event.getDeathMessage()));
        // After the event, every slot is emptied and health is reset to 20, whatever the listener
        // left in the drops. Unlike Bukkit, there is no respawn step and the player is not moved.
        for (int i = 0; i < 40; i++) victim.getInventory().setItem(i, null);
        victim.setHealth(20);
    }

    private void quit(Player p) {
        call(new PlayerQuitEvent(p));
        online.remove(p.getName());
    }

    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        Player p = w.length > 1 ? online.get(w[1]) : null;
        switch (w[0]) {
            case "join":
                p = known.computeIfAbsent(w[1], name -> new Player(name, new Location(worlds.get("world"), 0, 64, 0, 0, 0)));
                online.put(w[1], p);
                call(new PlayerJoinEvent(p));
                break;
            case "op":
                p.op = true;
                break;
            case "give":
                p.getInventory().setItem(Integer.parseInt(w[2]), new ItemStack(Material.matchMaterial(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 1, (short) 0));
                break;
            case "tp":
                if (!p.teleport(new Location(worlds.get(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), 0, 0))) System.out.println("cancelled");
                break;
            case "hit":
                hit(online.get(w[2]), p, p);
                break;
            case "shoot":
                hit(online.get(w[2]), new Projectile(p), p);
                break;
            case "kill":
                death(p, w.length > 2 ? online.get(w[2]) : null);
                break;
            case "place":
                call(new BlockPlaceEvent(p));
                break;
            case "break":
                call(new BlockBreakEvent(p));
                break;
            case "drop":
                call(new PlayerDropItemEvent(p));
                break;
            case "pickup":
                call(new PlayerPickupItemEvent(p));
                break;
            case "kick":
                if (!call(new PlayerKickEvent(p)).isCancelled()) quit(p);
                break;
            case "quit":
                quit(p);
                break;
            case "look":
                List<String> items = new ArrayList<String>();
                for (int i = 0; i < 40; i++) {
                    if (p.getInventory().getItem(i) != null) items.add(i + ": " + p.getInventory().getItem(i));
                }
                System.out.println(p.getName() + " at " + p.getLocation() + ", health " + p.health + ", effects " + p.getActivePotionEffects() + ", items " + items);
                break;
            default:
                p = online.get(w[0]);
                String message = line.trim().substring(w[0].length()).trim();
                if (p == null || !message.startsWith("/")) {
                    System.out.println("unknown: " + line);
                } else if (!call(new PlayerCommandPreprocessEvent(p, message)).isCancelled()) {
                    dispatch(p, message.substring(1));
                }
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (System.console() == null) System.out.println("> " + line);
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }
}
