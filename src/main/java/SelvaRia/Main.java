package SelvaRia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Main extends JavaPlugin implements Listener {


    private HashMap<String, Integer> jogadores = new HashMap<String, Integer>();

    Integer maxDistance = 20;
    private String prefix = "";

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.isCancelled()) return;
        if (jogadores.size() == 0) return;


        if (event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player && event.getEntity() instanceof Player && jogadores.containsKey(((Player) event.getEntity()).getName()) && !jogadores.containsKey(((Player) ((Projectile) event.getDamager()).getShooter()).getName())) {
            ((Player) ((Projectile) event.getDamager()).getShooter()).sendMessage(prefix + getString(k("")));
            event.setCancelled(true);
            return;
        }

        if (!(event.getDamager() instanceof Player)) return;

        if (!(event.getEntity() instanceof Player)) return;

        if (jogadores.containsKey(((Player) event.getEntity()).getName()) && !jogadores.containsKey(((Player) event.getDamager()).getName())) {
            ((Player) event.getDamager()).sendMessage(prefix + getString(k("")));
            event.setCancelled(true);
            return;
        }
    }


    public void saveInventory(Player p) {
        getConfig().set(k(""), null);

        int i = 0;

        for (; i < p.getInventory().getSize() + 4; i++) {
            if (p.getInventory().getItem(i) != null) {

                getConfig().set(k("") + i + k(""), p.getInventory().getItem(i).getType().name() + k("") + p.getInventory().getItem(i).getData().getData());
                getConfig().set(k("") + i + k(""), p.getInventory().getItem(i).getItemMeta().getDisplayName());
                getConfig().set(k("") + i + k(""), i);
                getConfig().set(k("") + i + k(""), p.getInventory().getItem(i).getAmount());

                List<String> encanto = new ArrayList<String>();
                for (Enchantment enchant : p.getInventory().getItem(i).getEnchantments().keySet())
                    encanto.add(enchant.getName() + k("") + p.getInventory().getItem(i).getEnchantments().get(enchant));

                getConfig().set(k("") + i + k(""), encanto);
                getConfig().set(k("") + i + k(""), p.getInventory().getItem(i).getItemMeta().getLore());
            }
        }

        saveConfig();
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void captureItemEvent(final PlayerPickupItemEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {
            if (getConfig().getBoolean(k(""))) return;

            if (!getConfig().getBoolean(k(""))) event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onKick(PlayerKickEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {

            jogadores.remove(event.getPlayer().getName());
            if (!getConfig().getBoolean(k(""))) clearInv(event.getPlayer());

            event.getPlayer().teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

            for (String name : jogadores.keySet()) {
                for (String msg : getConfig().getStringList(k("")))
                    Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll(k(""), event.getPlayer().getDisplayName()));
            }
        }
    }


    public void onEnable() {
        Bukkit.getServer().getPluginManager().registerEvents(this, this);

        File config = new File(getDataFolder(), k(""));
        if (!config.exists()) {
            getConfig().options().copyDefaults(true);
            saveDefaultConfig();
            saveConfig();
        }

        prefix = getString(k(""));
        maxDistance = getConfig().getInt(k(""));

        if (!getConfig().isSet(k(""))) {

            ArrayList<String> lista = new ArrayList<String>();
            lista.add(k(""));

            getConfig().set(k(""), lista);
            getConfig().set(k(""), 20);

            saveConfig();
        }

        if (!getConfig().isSet(k(""))) {
            getConfig().set(k(""), true);
            getConfig().set(k(""), false);
            saveConfig();
        }
        if (!getConfig().isSet(k(""))) {
            getConfig().set(k(""), false);
            saveConfig();
        }
        if (!getConfig().isSet(k(""))) {
            getConfig().set(k(""), false);
            saveConfig();
        }
        if (!getConfig().isSet(k(""))) {
            getConfig().set(k(""), false);
            saveConfig();
        }
    }


    public boolean verifyInventory(Player p) {
        for (int i = 0; i < p.getInventory().getSize() + 4; i++)
            if (p.getInventory().getItem(i) != null) return true;

        return false;
    }


    public void giveChainItens(Player p) {
        if (!getConfig().isSet(k(""))) return;
        Set<String> set = getConfig().getConfigurationSection(k("")).getKeys(false);

        for (String s : set)
            p.getInventory().setItem(Integer.parseInt(s), makeItem(getConfig().getString(k("") + s + k("")), getConfig().getInt(k("") + s + k("")), getConfig().getString(k("") + s + k("")), getConfig().getStringList(k("") + s + k("")), getConfig().getStringList(k("") + s + k(""))));
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void PlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {
            if (event.getMessage().toLowerCase().startsWith(k(""))) return;

            if (event.getMessage().toLowerCase().startsWith(k(""))) return;

            if (event.getPlayer().hasPermission(k(""))) return;

            Boolean cancelar = true;
            for (String str : getConfig().getStringList(k(""))) {
                if (event.getMessage().toLowerCase().split(k(""))[0].equalsIgnoreCase(str)) {
                    cancelar = false;
                    break;
                }
            }

            if (cancelar) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString(k("")));
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlace(BlockPlaceEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) event.setCancelled(true);
    }

    public void clearInv(Player p) {
        int i = 0;
        while (i < p.getInventory().getSize() + 4) {
            p.getInventory().setItem(i++, null);
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        if (jogadores.containsKey(event.getPlayer().getName())) {

            jogadores.remove(event.getPlayer().getName());
            if (!getConfig().getBoolean(k(""))) clearInv(event.getPlayer());

            event.getPlayer().teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

            for (String name : jogadores.keySet())
                for (String msg : getConfig().getStringList(k("")))
                    Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll(k(""), event.getPlayer().getDisplayName()));
        }
    }


    public String getString(String path) {
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString(path));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onBreak(BlockBreakEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void dropItem(PlayerDropItemEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {
            if (getConfig().getBoolean(k(""))) return;

            if (!getConfig().getBoolean(k(""))) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString(k("")));
            }
        }
    }

    // Decodes a string, keyed by the calling method's name and class name.
    public static String k(String string) {

        StackTraceElement e = (new RuntimeException()).getStackTrace()[1];

        StringBuffer buffer = new StringBuffer(e.getMethodName());
        buffer.append(e.getClassName());
        String key = buffer.toString();

        int lastKeyIndex = (key.length() - 1);
        int unusedMask = 3 ^ 5;
        unusedMask = unusedMask << 3 ^ 3;
        int size = string.length();
        char copy[] = new char[size];
        int secondMask = 5 << 3 ^ (3 ^ 5);
        int firstMask = 2 ^ 5;
        firstMask = firstMask << 4 ^ 1;
        int i = size - 1;
        int keyIndex = lastKeyIndex;
        while (i >= 0) {
            copy[i--] = (char) ((int) firstMask ^ ((int) key.charAt(keyIndex) ^ (int) string.charAt(i + 1)));
            if (i < 0) {
                break;
            }
            copy[i--] = (char) ((int) secondMask ^ ((int) key.charAt(keyIndex) ^ (int) string.charAt(i + 1)));
            keyIndex--;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(copy);
    }


    public ItemStack makeItem(String material, int amount, String name, List<String> lore, List<String> encantar) {
        int meta = 0;

        if (material.contains(k(""))) {
            String[] split = material.split(k(""));
            material = split[0];
            meta = Integer.parseInt(split[1]);
        }
        Material mate = Material.matchMaterial(material);
        material = null;
        try {

            ItemStack i = new ItemStack(mate, amount, (short) meta);
            ItemMeta m = i.getItemMeta();

            if (encantar != null) {
                for (String ench : encantar) {
                    if (ench.contains(k("")))
                        m.addEnchant(Enchantment.getByName(ench.split(k(""))[0]), Integer.parseInt(ench.split(k(""))[1]), true);
                }
            }
            if (name != null) m.setDisplayName(name);
            if (lore != null) m.setLore(lore);

            i.setItemMeta(m);
            return i;

        } catch (Exception err) {
            return new ItemStack(Material.BEDROCK);
        }

    }


    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (!(sender instanceof Player)) return true;

        Player p = (Player) sender;
        if (cmd.getName().equalsIgnoreCase(k(""))) {

            if (args.length > 0) {

                if (args[0].equalsIgnoreCase(k(""))) {
                    sender.sendMessage(k(""));
                    sender.sendMessage(k(""));
                    sender.sendMessage(k(""));
                    sender.sendMessage(k(""));
                    if (p.hasPermission(k(""))) {
                        sender.sendMessage(k(""));
                        sender.sendMessage(k(""));
                        sender.sendMessage(k(""));
                        sender.sendMessage(k(""));
                    }
                    sender.sendMessage(k(""));
                    return true;
                }

                if (args[0].equalsIgnoreCase(k(""))) {
                    if (p.hasPermission(k(""))) {
                        reloadConfig();
                        maxDistance = getConfig().getInt(k(""));
                        sender.sendMessage(k(""));
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase(k(""))) {
                    sender.sendMessage(k(""));
                    sender.sendMessage(k("") + this.getName());
                    sender.sendMessage(k("") + this.getDescription().getVersion());
                    sender.sendMessage(k(""));
                    sender.sendMessage(k(""));
                    sender.sendMessage(k(""));
                    sender.sendMessage(k(""));
                    sender.sendMessage(k(""));
                    return true;
                }
            }

            if (args.length == 0) {

                if (!(getConfig().isSet(k("")) && getConfig().isSet(k("")))) {
                    p.sendMessage(prefix + getString(k("")));
                    return true;
                }

                if (jogadores.containsKey(p.getName())) {
                    p.sendMessage(prefix + getString(k("")));
                    return true;
                }


                if (!getConfig().getBoolean(k("")) && verifyInventory(p)) {
                    p.sendMessage(prefix + getString(k("")));
                    return true;
                }


                p.teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));
                jogadores.put(p.getName(), 0);

                for (String msg : getConfig().getStringList(k(""))) p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));

                for (String name : jogadores.keySet())
                    for (String msg : getConfig().getStringList(k("")))
                        Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll(k(""), p.getDisplayName()));


                if (!getConfig().getBoolean(k(""))) {
                    giveChainItens(p);
                    for (PotionEffect pe : p.getActivePotionEffects()) p.removePotionEffect(pe.getType());
                }

                for (String cmds : getConfig().getStringList(k(""))) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmds.replaceAll(k(""), p.getName()));

                return true;
            }

            if (args[0].equalsIgnoreCase(k(""))) {

                if (!jogadores.containsKey(p.getName())) {
                    p.sendMessage(prefix + getString(k("")));
                    return true;
                }

                jogadores.remove(p.getName());
                p.teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

                if (!getConfig().getBoolean(k(""))) clearInv(p);

                for (String msg : getConfig().getStringList(k(""))) p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));

                for (String name : jogadores.keySet())
                    for (String msg : getConfig().getStringList(k("")))
                        Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll(k(""), p.getDisplayName()));


                return true;
            }

            if (args[0].equalsIgnoreCase(k(""))) {
                if (p.hasPermission(k(""))) {
                    getConfig().set(k(""), p.getLocation().getWorld().getName());
                    getConfig().set(k(""), p.getLocation().getX());
                    getConfig().set(k(""), p.getLocation().getY());
                    getConfig().set(k(""), p.getLocation().getZ());
                    getConfig().set(k(""), p.getLocation().getPitch());
                    getConfig().set(k(""), p.getLocation().getYaw());

                    saveConfig();
                    p.sendMessage(prefix + k(""));
                }
                return true;
            }

            if (args[0].equalsIgnoreCase(k(""))) {
                if (p.hasPermission(k(""))) {
                    getConfig().set(k(""), p.getLocation().getWorld().getName());
                    getConfig().set(k(""), p.getLocation().getX());
                    getConfig().set(k(""), p.getLocation().getY());
                    getConfig().set(k(""), p.getLocation().getZ());
                    getConfig().set(k(""), p.getLocation().getPitch());
                    getConfig().set(k(""), p.getLocation().getYaw());

                    saveConfig();
                    p.sendMessage(prefix + k(""));
                }
                return true;
            }

            if (args[0].equalsIgnoreCase(k(""))) {
                if (p.hasPermission(k(""))) {
                    saveInventory(p);
                    p.sendMessage(prefix + k(""));
                }
                return true;
            }

            return true;
        }


        return false;
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {

        if (jogadores.containsKey(event.getEntity().getName())) {

            if (!getConfig().getBoolean(k("")) && !getConfig().getBoolean(k(""))) event.getDrops().clear();

            if (getConfig().getBoolean(k(""))) event.setDeathMessage(null);

        }

        if (event.getEntity().getKiller() instanceof Player) {

            if (event.getEntity().equals(event.getEntity().getKiller())) {
                for (String name : jogadores.keySet())
                    Bukkit.getPlayer(name).sendMessage(prefix + getString(k("")).replaceAll(k(""), event.getEntity().getDisplayName()));

                jogadores.remove(event.getEntity().getName());
                event.getEntity().teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

                return;
            }


            if (jogadores.containsKey(event.getEntity().getName()) && jogadores.containsKey(event.getEntity().getKiller().getName())) {
                jogadores.put(event.getEntity().getKiller().getName(), jogadores.get(event.getEntity().getKiller().getName()) + 1);

                for (String name : jogadores.keySet()) {
                    Bukkit.getPlayer(name).sendMessage(prefix + getString(k("")).replaceAll(k(""), jogadores.get(event.getEntity().getKiller().getName()) + "").replaceAll(k(""), event.getEntity().getDisplayName()).replaceAll(k(""), event.getEntity().getKiller().getDisplayName()));
                }

                jogadores.remove(event.getEntity().getName());
                event.getEntity().teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

                event.getEntity().getKiller().setHealth(20);
                event.getEntity().getKiller().addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 5, 5));
                return;
            }


        } else if (jogadores.containsKey(event.getEntity().getName())) {
            for (String name : jogadores.keySet())
                Bukkit.getPlayer(name).sendMessage(prefix + getString(k("")).replaceAll(k(""), event.getEntity().getDisplayName()));

            jogadores.remove(event.getEntity().getName());
            event.getEntity().teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

            return;
        }
    }


    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        if (jogadores.containsKey(event.getPlayer().getName())) {

            jogadores.remove(event.getPlayer().getName());
            if (!getConfig().getBoolean(k(""))) clearInv(event.getPlayer());
            event.getPlayer().teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

        }
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTp(PlayerTeleportEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {

            if (!event.getTo().getWorld().getName().equalsIgnoreCase(event.getFrom().getWorld().getName())) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString(k("")));
                return;

            }
            if (event.getTo().distance(event.getFrom()) > maxDistance) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString(k("")));
                return;
            }
        }
    }


    public void onDisable() {

        for (Player all : Bukkit.getOnlinePlayers()) {
            if (jogadores.containsKey(all.getName())) {

                jogadores.remove(all.getName());

                if (!getConfig().getBoolean(k(""))) clearInv(all);

                all.teleport(new Location(Bukkit.getWorld(getConfig().getString(k(""))), getConfig().getDouble(k("")), getConfig().getDouble(k("")), getConfig().getDouble(k("")), Float.parseFloat(getConfig().getString(k(""))), Float.parseFloat(getConfig().getString(k("")))));

            }
        }
        Bukkit.getLogger().info(k(""));
    }


}
