/*
 * Runs a PvP arena as a Bukkit plugin. Players join with /chain and are teleported to a configured
 * entrance. While inside, they are tracked in an in-memory map of names to kill counts, and each
 * leave path removes them from it and sends them to the configured exit. Event listeners check
 * that map to block block edits, drops and pickups, commands not on a whitelist, cross-world or
 * long teleports, and damage from outsiders. An admin's inventory is saved under Itens as a kit,
 * which makeItem rebuilds slot by slot on entry. Most options are read from the config at event
 * time, so a reload applies them at once.
 */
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

/**
 * Acts as both the plugin and its listener; onEnable registers this same instance, so the event
 * handlers and onCommand share one jogadores map.
 */
public class Main extends JavaPlugin implements Listener {


    /**
     * Arena members keyed by player name, each mapped to the kills made since entering. Entry puts
     * 0, a kill of one member by another adds 1 to the killer, and the leave paths remove the
     * entry. It lives only in memory, so a restart forgets everyone.
     */
    private HashMap<String, Integer> jogadores = new HashMap<String, Integer>();

    /**
     * Largest straight-line distance a member may teleport in onTp; it is read from
     * DistanciaMaxima on enable and again on /chain reload.
     */
    Integer maxDistance = 20;
    /**
     * Coloured message prefix, read from Prefixo once in onEnable; /chain reload doesn't refresh
     * it.
     */
    private String prefix = "";

    /**
     * Stops outsiders from hurting members by melee or projectile and tells the attacker why; hits
     * between members and hits by members on outsiders go through. At HIGHEST it runs after lower
     * priorities, so it sees their cancellations.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.isCancelled()) return;
        // With nobody in the arena no check below can match, so it returns early.
        if (jogadores.size() == 0) return;


        // For projectiles the shooter counts as the attacker. Example: an outsider's arrow hitting
        // a member is cancelled with NaoPodeAtacar, while a member's arrow hitting anyone passes.
        if (event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player && event.getEntity() instanceof Player && jogadores.containsKey(((Player) event.getEntity()).getName()) && !jogadores.containsKey(((Player) ((Projectile) event.getDamager()).getShooter()).getName())) {
            ((Player) ((Projectile) event.getDamager()).getShooter()).sendMessage(prefix + getString("Mensagens.NaoPodeAtacar"));
            event.setCancelled(true);
            return;
        }

        // Only direct player-on-player hits are left to check; mobs and other damagers are
        // ignored.
        if (!(event.getDamager() instanceof Player)) return;

        if (!(event.getEntity() instanceof Player)) return;

        if (jogadores.containsKey(((Player) event.getEntity()).getName()) && !jogadores.containsKey(((Player) event.getDamager()).getName())) {
            ((Player) event.getDamager()).sendMessage(prefix + getString("Mensagens.NaoPodeAtacar"));
            event.setCancelled(true);
            return;
        }
    }


    /**
     * Replaces the stored kit with this player's current inventory. It writes one Itens.<slot>
     * section per filled slot holding material:data, display name, slot, amount, enchantments and
     * lore, then saves the file.
     */
    public void saveInventory(Player p) {
        // Wipes the old kit first so that slots which are now empty don't keep items from an
        // earlier save.
        getConfig().set("Itens", null);

        int i = 0;

        // getSize() plus 4 reaches past the main slots into the four armor slots that follow them
        // on a player inventory; verifyInventory and clearInv use the same bound.
        for (; i < p.getInventory().getSize() + 4; i++) {
            if (p.getInventory().getItem(i) != null) {

                // The data byte is appended after a colon so makeItem can split it back into a
                // damage value. Example: wool with data 14 is stored as WOOL:14.
                getConfig().set("Itens." + i + ".Material", p.getInventory().getItem(i).getType().name() + ":" + p.getInventory().getItem(i).getData().getData());
                getConfig().set("Itens." + i + ".Nome", p.getInventory().getItem(i).getItemMeta().getDisplayName());
                getConfig().set("Itens." + i + ".Slot", i);
                getConfig().set("Itens." + i + ".Quantidade", p.getInventory().getItem(i).getAmount());

                // Each enchantment becomes NAME:level, the format makeItem parses back by
                // splitting on the colon.
                List<String> encanto = new ArrayList<String>();
                for (Enchantment enchant : p.getInventory().getItem(i).getEnchantments().keySet())
                    encanto.add(enchant.getName() + ":" + p.getInventory().getItem(i).getEnchantments().get(enchant));

                getConfig().set("Itens." + i + ".Encantamentos", encanto);
                getConfig().set("Itens." + i + ".Lore", p.getInventory().getItem(i).getItemMeta().getLore());
            }
        }

        saveConfig();
    }


    /**
     * In kit mode (InventarioProprio false), members may pick up items only when PegarItens is
     * true; in own-inventory mode the check is skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void captureItemEvent(final PlayerPickupItemEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {
            if (getConfig().getBoolean("Config.InventarioProprio")) return;

            if (!getConfig().getBoolean("Config.PegarItens")) event.setCancelled(true);
        }
    }

    /**
     * Treats a kick as leaving. The member is dropped from the map, the kit is wiped unless
     * own-inventory mode is on, they are sent to the exit, and the remaining members are told.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onKick(PlayerKickEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {

            // Removal comes before the teleport and broadcast. onTp therefore won't block the trip
            // to the exit, and the kicked player isn't in the loop below.
            jogadores.remove(event.getPlayer().getName());
            if (!getConfig().getBoolean("Config.InventarioProprio")) clearInv(event.getPlayer());

            // Needs Saida to have been set with /chain setsaida; yaw and pitch are read as strings
            // and parsed to float.
            event.getPlayer().teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

            // Each remaining member gets every SaiuGlobal line with & colour codes translated and
            // %player% replaced by the leaver's display name.
            for (String name : jogadores.keySet()) {
                for (String msg : getConfig().getStringList("Mensagens.SaiuGlobal"))
                    Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll("%player%", event.getPlayer().getDisplayName()));
            }
        }
    }


    /**
     * Registers the listeners, writes the bundled config on first run, and caches prefix and
     * maxDistance. It then adds any missing option keys with default values, so an older config
     * file gains them.
     */
    public void onEnable() {
        Bukkit.getServer().getPluginManager().registerEvents(this, this);

        File config = new File(getDataFolder(), "config.yml");
        if (!config.exists()) {
            // copyDefaults together with saveDefaultConfig writes the jar's config.yml when no
            // file exists on disk yet.
            getConfig().options().copyDefaults(true);
            saveDefaultConfig();
            saveConfig();
        }

        // getString has already turned & codes into colour codes, so prefix can be prepended
        // directly to messages.
        prefix = getString("Prefixo");
        maxDistance = getConfig().getInt("DistanciaMaxima");

        // Each isSet block writes only keys absent from the file, leaving admin edits untouched.
        // This block also writes DistanciaMaxima as 20, but maxDistance was read above, so that
        // value is picked up only on the next reload or enable.
        if (!getConfig().isSet("ComandosAoEntrar")) {

            ArrayList<String> lista = new ArrayList<String>();
            lista.add("gamemode 0 %player%");

            getConfig().set("ComandosAoEntrar", lista);
            getConfig().set("DistanciaMaxima", 20);

            saveConfig();
        }

        // PegarItens and DroparItens share one guard, so DroparItens is added only when PegarItens
        // is also missing.
        if (!getConfig().isSet("Config.PegarItens")) {
            getConfig().set("Config.PegarItens", true);
            getConfig().set("Config.DroparItens", false);
            saveConfig();
        }
        if (!getConfig().isSet("Config.InventarioProprio")) {
            getConfig().set("Config.InventarioProprio", false);
            saveConfig();
        }
        if (!getConfig().isSet("Config.DroparItensAoMorrer")) {
            getConfig().set("Config.DroparItensAoMorrer", false);
            saveConfig();
        }
        if (!getConfig().isSet("Config.EsconderMensagemDeMorte")) {
            getConfig().set("Config.EsconderMensagemDeMorte", false);
            saveConfig();
        }
    }


    /**
     * Returns true as soon as any main or armor slot holds an item; bare /chain uses it to refuse
     * entry in kit mode.
     */
    public boolean verifyInventory(Player p) {
        for (int i = 0; i < p.getInventory().getSize() + 4; i++)
            if (p.getInventory().getItem(i) != null) return true;

        return false;
    }


    /**
     * Rebuilds the saved kit into the player's inventory and does nothing if no kit was ever
     * saved. Slots outside the kit keep whatever they held, which is why entry in kit mode first
     * requires an empty inventory.
     */
    public void giveChainItens(Player p) {
        if (!getConfig().isSet("Itens")) return;
        Set<String> set = getConfig().getConfigurationSection("Itens").getKeys(false);

        // Keys are the slot numbers saveInventory wrote, so parsing each key puts the item back
        // into its original slot, armor included.
        for (String s : set)
            p.getInventory().setItem(Integer.parseInt(s), makeItem(getConfig().getString("Itens." + s + ".Material"), getConfig().getInt("Itens." + s + ".Quantidade"), getConfig().getString("Itens." + s + ".Nome"), getConfig().getStringList("Itens." + s + ".Lore"), getConfig().getStringList("Itens." + s + ".Encantamentos")));
    }


    /**
     * Limits members to /chain sair, /chain ajuda and the commands in ComandosPermitidos;
     * non-members and holders of chain.bypass are unaffected.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {
            // This is a prefix match on the lowercased message, so "/chain sair" followed by extra
            // words also passes.
            if (event.getMessage().toLowerCase().startsWith("/chain sair")) return;

            if (event.getMessage().toLowerCase().startsWith("/chain ajuda")) return;

            if (event.getPlayer().hasPermission("chain.bypass")) return;

            Boolean cancelar = true;
            for (String str : getConfig().getStringList("ComandosPermitidos")) {
                // Only the first word, slash included, is compared. Whitelist entries must
                // therefore read /spawn rather than spawn, and "/spawn home" then matches.
                if (event.getMessage().toLowerCase().split(" ")[0].equalsIgnoreCase(str)) {
                    cancelar = false;
                    break;
                }
            }

            if (cancelar) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString("Mensagens.ComandoBloqueado"));
            }
        }
    }

    /**
     * Runs at LOWEST, so the cancellation is already set when higher-priority listeners see the
     * event; members can't place blocks.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlace(BlockPlaceEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) event.setCancelled(true);
    }

    /**
     * Sets every main and armor slot to null, the same range that saveInventory and
     * verifyInventory scan.
     */
    public void clearInv(Player p) {
        int i = 0;
        while (i < p.getInventory().getSize() + 4) {
            p.getInventory().setItem(i++, null);
        }
    }


    /**
     * Same cleanup as onKick, run when a member logs out. After a kick, onKick has already removed
     * the name, so this block is skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        if (jogadores.containsKey(event.getPlayer().getName())) {

            jogadores.remove(event.getPlayer().getName());
            if (!getConfig().getBoolean("Config.InventarioProprio")) clearInv(event.getPlayer());

            event.getPlayer().teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

            for (String name : jogadores.keySet())
                for (String msg : getConfig().getStringList("Mensagens.SaiuGlobal"))
                    Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll("%player%", event.getPlayer().getDisplayName()));
        }
    }


    /**
     * Reads a config string and translates & colour codes; every prefixed message in this class
     * passes through here.
     */
    public String getString(String path) {
        return ChatColor.translateAlternateColorCodes('&', getConfig().getString(path));
    }

    /**
     * Mirrors onPlace for breaking blocks, again at LOWEST priority.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onBreak(BlockBreakEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) event.setCancelled(true);
    }

    /**
     * In kit mode, drops are cancelled with NaoPodeDropar unless DroparItens is true;
     * own-inventory mode skips the check.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void dropItem(PlayerDropItemEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {
            if (getConfig().getBoolean("Config.InventarioProprio")) return;

            if (!getConfig().getBoolean("Config.DroparItens")) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString("Mensagens.NaoPodeDropar"));
            }
        }
    }

    // Decodes a string, keyed by the calling method's name and class name.
    public static String k(String string) {

        // Index 1 of a new stack trace is the method that called k. The key is that caller's
        // method name followed by its class name, so calls from different methods use different
        // keys.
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
        // Walks the input from its last character to its first, XORing each with the current key
        // character and a mask. The masks alternate, starting with firstMask and then secondMask.
        // The key index steps back once per pair of characters and wraps to the key's end after
        // zero. Example: for five characters, positions 4, 2 and 0 use firstMask and positions 3
        // and 1 use secondMask, against the last, last, second-last, second-last and third-last
        // key characters. An empty input skips the loop and returns an empty string.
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


    /**
     * Builds an ItemStack from the stored kit fields, turning MATERIAL:data into a damage value
     * and NAME:level strings into enchantments. Any exception inside the try returns a single
     * bedrock block instead of the item.
     */
    public ItemStack makeItem(String material, int amount, String name, List<String> lore, List<String> encantar) {
        int meta = 0;

        // Example: WOOL:14 becomes material WOOL with meta 14; a string without a colon keeps meta
        // 0.
        if (material.contains(":")) {
            String[] split = material.split(":");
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
                    // Entries without a colon are skipped. The level is the part after the colon,
                    // and true lets it exceed the enchantment's normal maximum.
                    if (ench.contains(":"))
                        m.addEnchant(Enchantment.getByName(ench.split(":")[0]), Integer.parseInt(ench.split(":")[1]), true);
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


    /**
     * Handles /chain for players only. It checks ajuda, reload and info first, then a bare /chain
     * to enter, then sair, setentrada, setsaida and setitens. Admin subcommands do nothing without
     * chain.admin, and an unknown subcommand still returns true.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (!(sender instanceof Player)) return true;

        Player p = (Player) sender;
        if (cmd.getName().equalsIgnoreCase("chain")) {

            // These informational subcommands return early, before the entry branch and the
            // player-state subcommands.
            if (args.length > 0) {

                if (args[0].equalsIgnoreCase("ajuda")) {
                    sender.sendMessage("§6--- Chain ---");
                    sender.sendMessage("§e/chain §7- entra na arena.");
                    sender.sendMessage("§e/chain sair §7- sai da arena.");
                    sender.sendMessage("§e/chain info §7- sobre o plugin.");
                    if (p.hasPermission("chain.admin")) {
                        sender.sendMessage("§e/chain setentrada §7- define a entrada.");
                        sender.sendMessage("§e/chain setsaida §7- define a saída.");
                        sender.sendMessage("§e/chain setitens §7- salva o kit.");
                        sender.sendMessage("§e/chain reload §7- recarrega a config.");
                    }
                    sender.sendMessage("§6-------------");
                    return true;
                }

                if (args[0].equalsIgnoreCase("reload")) {
                    if (p.hasPermission("chain.admin")) {
                        reloadConfig();
                        maxDistance = getConfig().getInt("DistanciaMaxima");
                        sender.sendMessage("§aConfig recarregada.");
                    }
                    return true;
                }

                if (args[0].equalsIgnoreCase("info")) {
                    sender.sendMessage("§6--- Chain ---");
                    sender.sendMessage("§7Plugin: §f" + this.getName());
                    sender.sendMessage("§7Versão: §f" + this.getDescription().getVersion());
                    sender.sendMessage("§7Autor: §fSelvaRia");
                    sender.sendMessage("§7Arena PvP com sequência de abates.");
                    sender.sendMessage("§7Comandos: §f/chain ajuda");
                    sender.sendMessage("");
                    sender.sendMessage("§6-------------");
                    return true;
                }
            }

            if (args.length == 0) {

                // Entry needs both Entrada and Saida to be set, because every way out teleports to
                // Saida.
                if (!(getConfig().isSet("Entrada") && getConfig().isSet("Saida"))) {
                    p.sendMessage(prefix + getString("Mensagens.LocaisNaoDefinidos"));
                    return true;
                }

                if (jogadores.containsKey(p.getName())) {
                    p.sendMessage(prefix + getString("Mensagens.JaEstaNaChain"));
                    return true;
                }


                // In kit mode the inventory must be empty, since giveChainItens fills only the
                // kit's slots and leftover items would otherwise stay.
                if (!getConfig().getBoolean("Config.InventarioProprio") && verifyInventory(p)) {
                    p.sendMessage(prefix + getString("Mensagens.EsvazieInventario"));
                    return true;
                }


                p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Entrada.Mundo")), getConfig().getDouble("Entrada.X"), getConfig().getDouble("Entrada.Y"), getConfig().getDouble("Entrada.Z"), Float.parseFloat(getConfig().getString("Entrada.Yaw")), Float.parseFloat(getConfig().getString("Entrada.Pitch"))));
                // The name is added with 0 kills only after the teleport. onTp checks membership,
                // so the trip to the entrance isn't limited by world or maxDistance.
                jogadores.put(p.getName(), 0);

                for (String msg : getConfig().getStringList("Mensagens.Entrou")) p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));

                // The new member is already in the map, so they also receive EntrouGlobal.
                for (String name : jogadores.keySet())
                    for (String msg : getConfig().getStringList("Mensagens.EntrouGlobal"))
                        Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll("%player%", p.getDisplayName()));


                // The kit is given and potion effects are removed only in kit mode; in
                // own-inventory mode players keep their items and effects.
                if (!getConfig().getBoolean("Config.InventarioProprio")) {
                    giveChainItens(p);
                    for (PotionEffect pe : p.getActivePotionEffects()) p.removePotionEffect(pe.getType());
                }

                // Each ComandosAoEntrar entry runs as the console with %player% replaced by the
                // player's name. The default entry runs gamemode 0 for the player.
                for (String cmds : getConfig().getStringList("ComandosAoEntrar")) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmds.replaceAll("%player%", p.getName()));

                return true;
            }

            if (args[0].equalsIgnoreCase("sair")) {

                if (!jogadores.containsKey(p.getName())) {
                    p.sendMessage(prefix + getString("Mensagens.NaoEstaNaChain"));
                    return true;
                }

                // Removal must come before the teleport; while still a member, the player's trip
                // to the exit could be cancelled by onTp.
                jogadores.remove(p.getName());
                p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

                if (!getConfig().getBoolean("Config.InventarioProprio")) clearInv(p);

                for (String msg : getConfig().getStringList("Mensagens.Saiu")) p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));

                // The leaver is already out of the map, so only the remaining members get
                // SaiuGlobal.
                for (String name : jogadores.keySet())
                    for (String msg : getConfig().getStringList("Mensagens.SaiuGlobal"))
                        Bukkit.getPlayer(name).sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replaceAll("%player%", p.getDisplayName()));


                return true;
            }

            if (args[0].equalsIgnoreCase("setentrada")) {
                if (p.hasPermission("chain.admin")) {
                    // Stores the world name, coordinates, pitch and yaw under Entrada; a bare
                    // /chain reads them back to build the entrance Location.
                    getConfig().set("Entrada.Mundo", p.getLocation().getWorld().getName());
                    getConfig().set("Entrada.X", p.getLocation().getX());
                    getConfig().set("Entrada.Y", p.getLocation().getY());
                    getConfig().set("Entrada.Z", p.getLocation().getZ());
                    getConfig().set("Entrada.Pitch", p.getLocation().getPitch());
                    getConfig().set("Entrada.Yaw", p.getLocation().getYaw());

                    saveConfig();
                    p.sendMessage(prefix + "§aEntrada da Chain definida.");
                }
                return true;
            }

            if (args[0].equalsIgnoreCase("setsaida")) {
                if (p.hasPermission("chain.admin")) {
                    // Same layout under Saida; every leave path, plus onJoin and onDisable, reads
                    // these keys.
                    getConfig().set("Saida.Mundo", p.getLocation().getWorld().getName());
                    getConfig().set("Saida.X", p.getLocation().getX());
                    getConfig().set("Saida.Y", p.getLocation().getY());
                    getConfig().set("Saida.Z", p.getLocation().getZ());
                    getConfig().set("Saida.Pitch", p.getLocation().getPitch());
                    getConfig().set("Saida.Yaw", p.getLocation().getYaw());

                    saveConfig();
                    p.sendMessage(prefix + "§aSaída da Chain definida.");
                }
                return true;
            }

            if (args[0].equalsIgnoreCase("setitens")) {
                if (p.hasPermission("chain.admin")) {
                    // Overwrites the kit with this admin's current inventory, armor included.
                    saveInventory(p);
                    p.sendMessage(prefix + "§aItens da Chain salvos.");
                }
                return true;
            }

            return true;
        }


        return false;
    }


    /**
     * Handles three cases: a player credited with their own death, a member killed by another
     * member, and a member dying with no player killer. The drops and death-message settings are
     * applied to members before any of these branches run.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent event) {

        if (jogadores.containsKey(event.getEntity().getName())) {

            // Drops are cleared only in kit mode with DroparItensAoMorrer false, so kit items
            // don't land in the arena.
            if (!getConfig().getBoolean("Config.InventarioProprio") && !getConfig().getBoolean("Config.DroparItensAoMorrer")) event.getDrops().clear();

            // Setting the message to null hides the death announcement.
            if (getConfig().getBoolean("Config.EsconderMensagemDeMorte")) event.setDeathMessage(null);

        }

        if (event.getEntity().getKiller() instanceof Player) {

            // Runs when the killer is the victim. It broadcasts Suicidio to the members, then
            // removes the victim and sends them to the exit.
            if (event.getEntity().equals(event.getEntity().getKiller())) {
                for (String name : jogadores.keySet())
                    Bukkit.getPlayer(name).sendMessage(prefix + getString("Mensagens.Suicidio").replaceAll("%player%", event.getEntity().getDisplayName()));

                jogadores.remove(event.getEntity().getName());
                event.getEntity().teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

                return;
            }


            // The kill counts only when both victim and killer are members. Example: a killer at 2
            // kills moves to 3, and Matou is sent with %kills% as 3.
            if (jogadores.containsKey(event.getEntity().getName()) && jogadores.containsKey(event.getEntity().getKiller().getName())) {
                jogadores.put(event.getEntity().getKiller().getName(), jogadores.get(event.getEntity().getKiller().getName()) + 1);

                for (String name : jogadores.keySet()) {
                    Bukkit.getPlayer(name).sendMessage(prefix + getString("Mensagens.Matou").replaceAll("%kills%", jogadores.get(event.getEntity().getKiller().getName()) + "").replaceAll("%morto%", event.getEntity().getDisplayName()).replaceAll("%matador%", event.getEntity().getKiller().getDisplayName()));
                }

                // The victim is removed before the teleport so onTp can't block the trip to the
                // exit.
                jogadores.remove(event.getEntity().getName());
                event.getEntity().teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

                // Rewards the killer by setting health to 20 and adding Regeneration for 5 ticks
                // at amplifier 5.
                event.getEntity().getKiller().setHealth(20);
                event.getEntity().getKiller().addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 5, 5));
                return;
            }


        } else if (jogadores.containsKey(event.getEntity().getName())) {
            // No player killer, for example a fall or a mob. The victim still receives Morreu
            // because removal comes after the broadcast.
            for (String name : jogadores.keySet())
                Bukkit.getPlayer(name).sendMessage(prefix + getString("Mensagens.Morreu").replaceAll("%player%", event.getEntity().getDisplayName()));

            jogadores.remove(event.getEntity().getName());
            event.getEntity().teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

            return;
        }
    }


    /**
     * Removes a joining player who is still listed as a member and sends them to the exit, so a
     * fresh join never starts inside the arena.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        if (jogadores.containsKey(event.getPlayer().getName())) {

            jogadores.remove(event.getPlayer().getName());
            if (!getConfig().getBoolean("Config.InventarioProprio")) clearInv(event.getPlayer());
            event.getPlayer().teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

        }
    }


    /**
     * Stops members from teleporting to another world or farther than maxDistance. With
     * maxDistance 20, a 25-block ender pearl or /tp is cancelled. The plugin's own entry and exit
     * teleports pass, because the name is added after and removed before them.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTp(PlayerTeleportEvent event) {
        if (event.isCancelled()) return;

        if (jogadores.containsKey(event.getPlayer().getName())) {

            if (!event.getTo().getWorld().getName().equalsIgnoreCase(event.getFrom().getWorld().getName())) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString("Mensagens.TeleporteMundo"));
                return;

            }
            // Location.distance is straight-line distance; both points are in the same world here
            // because the check above has already returned otherwise.
            if (event.getTo().distance(event.getFrom()) > maxDistance) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(prefix + getString("Mensagens.TeleporteDistancia"));
                return;
            }
        }
    }


    /**
     * Sends every online member to the exit and wipes kit inventories, since the map is lost when
     * the plugin stops.
     */
    public void onDisable() {

        for (Player all : Bukkit.getOnlinePlayers()) {
            if (jogadores.containsKey(all.getName())) {

                // The loop iterates online players rather than jogadores, so removing entries here
                // doesn't disturb the iteration.
                jogadores.remove(all.getName());

                if (!getConfig().getBoolean("Config.InventarioProprio")) clearInv(all);

                all.teleport(new Location(Bukkit.getWorld(getConfig().getString("Saida.Mundo")), getConfig().getDouble("Saida.X"), getConfig().getDouble("Saida.Y"), getConfig().getDouble("Saida.Z"), Float.parseFloat(getConfig().getString("Saida.Yaw")), Float.parseFloat(getConfig().getString("Saida.Pitch"))));

            }
        }
        Bukkit.getLogger().info("Chain desativado.");
    }


}
