/*
 * Tests the plugin end to end through the console-driven Server. Each test builds a fresh Server
 * over its own temporary folder, feeds it scripted lines with run, and checks the captured
 * standard output or the config.yml the plugin writes. run clears the shared output buffer first,
 * so each result holds only what its own lines printed. Most tests start from arena.
 */
package SelvaRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    /**
     * What look prints after the name for a player at arena's exit with full health, no effects
     * and no items.
     */
    static final String EXIT = "at world 100.0 64.0 100.0 0.0 0.0, health 20.0, effects [], items []\n";

    /**
     * A new empty folder for each test, so each Server starts without a config.yml.
     */
    @TempDir
    File folder;
    File config;
    Server server;
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // UTF-8, so the § codes and accented letters match the expected strings.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = new Server(folder);
        config = new File(folder, "plugins/Chain/config.yml");
    }

    String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    void see(String text, String... lines) {
        String said = run(lines);
        assertTrue(said.contains(text), said);
    }

    String saved() throws Exception {
        return Files.readString(config.toPath());
    }

    void edit(String key, String value) throws Exception {
        // key is a regex, and .* stops at the end of the line, so edit("Maxima", "50") turns
        // DistanciaMaxima: 20 into DistanciaMaxima: 50. The reload is sent by Admin, who must be
        // online.
        Files.writeString(config.toPath(), saved().replaceAll(key + ": .*", key + ": " + value));
        run("Admin /chain reload");
    }

    // Admin sets the entrance (10 64 10, facing 90 10), the exit (100 64 100) and a kit; Joao, Maria and Pedro join.
    void arena() {
        run("join Admin", "op Admin");
        // The API teleport keeps yaw 90 and pitch 10, which console tp would set to 0; the kit
        // test expects them back at the entrance.
        Bukkit.getPlayer("Admin").teleport(new Location(Bukkit.getWorld("world"), 10, 64, 10, 90, 10));
        run("Admin /chain setentrada", "tp Admin world 100 64 100", "Admin /chain setsaida", "give Admin 0 DIAMOND_SWORD", "give Admin 1 ARROW 32", "give Admin 39 IRON_HELMET");
        // The kit test expects the saved sword to keep this name, lore and enchantment.
        ItemMeta meta = Bukkit.getPlayer("Admin").getInventory().getItem(0).getItemMeta();
        meta.setDisplayName("Espada");
        meta.setLore(Arrays.asList("Corta"));
        meta.addEnchant(Enchantment.DAMAGE_ALL, 2, true);
        run("Admin /chain setitens", "join Joao", "join Maria", "join Pedro");
    }

    @Test
    void firstStartWritesTheDefaultsAndLaterStartsAddMissingSettings() throws Exception {
        assertTrue(saved().contains("Mensagens:"));
        server.stop();
        // Only a changed prefix is left. The restart must keep it and append the other missing
        // settings, without the Mensagens section.
        Files.writeString(config.toPath(), "Prefixo: '[Velho] '\n");
        server = new Server(folder);
        assertEquals("Prefixo: '[Velho] '\nComandosAoEntrar:\n- gamemode 0 %player%\nDistanciaMaxima: 20\nConfig:\n  PegarItens: true\n  DroparItens: false\n  InventarioProprio: false\n  DroparItensAoMorrer: false\n  EsconderMensagemDeMorte: false\n", saved());
        see("[to Joao] [Velho] §cEntrada e saída da Chain não definidas.", "join Joao", "Joao /chain");
    }

    @Test
    void onlyAdminsSetThePlacesAndTheKit() throws Exception {
        run("join Joao", "give Joao 0 BOW", "Joao /chain setentrada", "Joao /chain setsaida", "Joao /chain setitens");
        // Joao is not an op, so no place (a Mundo key) and not his BOW may be saved.
        assertFalse(saved().contains(" Mundo:") || saved().contains("BOW"));
        arena();
        // Saving again replaces the kit, so the arrows must be gone.
        Bukkit.getPlayer("Admin").getInventory().setItem(1, null);
        run("Admin /chain setitens");
        assertFalse(saved().contains("ARROW"));
    }

    @Test
    void chainSendsToTheEntranceWithTheKit() {
        arena();
        Player joao = Bukkit.getPlayer("Joao");
        // Entry must clear this effect: look later shows effects [].
        joao.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 1, 1));
        // The item in slot 20 blocks entry.
        see("Esvazie o", "give Joao 20 BOW", "Joao /chain");
        joao.getInventory().setItem(20, null);
        run("Pedro /chain");
        String said = run("Joao /chain", "look Joao");
        assertTrue(said.startsWith("[to Joao] §aVocê entrou na Chain! §7Saia com §f/chain sair§7.\n") && said.contains("[to Pedro] §eJoao §7entrou"), said);
        // The default ComandosAoEntrar line runs with %player% filled in. Then Joao stands at the
        // entrance facing 90 10, with the kit in its original slots.
        assertTrue(said.endsWith("/gamemode 0 Joao\nJoao at world 10.0 64.0 10.0 90.0 10.0, health 20.0, effects [], items [0: 1 DIAMOND_SWORD 'Espada' [Corta] {DAMAGE_ALL=2}, 1: 32 ARROW, 39: 1 IRON_HELMET]\n"));
        see("já está", "op Joao", "Joao /chain");
    }

    @Test
    void sairSendsToTheExitAndTellsTheOthers() {
        arena();
        see("não está", "Joao /chain sair");
        run("Joao /chain", "Maria /chain");
        // This is an exact match: Maria, inside, is told, and Pedro, outside, is not.
        assertEquals("[to Joao] §aVocê saiu da Chain.\n[to Maria] §eJoao §7saiu da Chain.\nJoao " + EXIT, run("Joao /chain sair", "look Joao"));
    }

    @Test
    void helpInfoAndReload() throws Exception {
        arena();
        assertFalse(run("Joao /chain ajuda").contains("setentrada"));
        see("setentrada", "Admin /chain ajuda");
        see("Plugin: §fChain\n[to Joao] §7Versão: §f1.0", "Joao /chain info");
        edit("Maxima", "50");
        run("Joao /chain reload", "Joao /chain");
        // No output means the teleport, 40 blocks from the entrance, passed the reloaded limit of
        // 50.
        assertEquals("", run("tp Joao world 10 64 50"));
    }

    @Test
    void inTheArenaNoHitsFromOutsideNoBuildingAndItemsPerConfig() throws Exception {
        arena();
        run("Joao /chain", "Maria /chain");
        see("[to Pedro] §8[§cChain§8] §cNão ataque", "hit Pedro Joao");
        see("ataque", "shoot Pedro Joao");
        // Trace: Maria's hit and arrow take Joao from 20 to 15 to 10, and Joao's hit on Pedro, who
        // is outside, lands. Joao's place and break are cancelled, and Pedro's actions print
        // nothing.
        assertEquals("Joao health 15.0\nJoao health 10.0\nPedro health 15.0\ncancelled\ncancelled\n", run("hit Maria Joao", "shoot Maria Joao", "hit Joao Pedro", "place Joao", "break Joao", "place Pedro", "break Pedro", "drop Pedro"));
        // With the defaults, the drop is refused with a message and the pickup is cancelled
        // silently.
        assertEquals("[to Joao] §8[§cChain§8] §cNão pode dropar itens na Chain.\ncancelled\n", run("drop Joao", "pickup Joao"));
        edit("PegarItens", "false");
        edit("DroparItens", "true");
        assertEquals("cancelled\n", run("drop Joao", "pickup Joao"));
        edit("DroparItens", "false");
        edit("InventarioProprio", "true");
        // InventarioProprio true lets both through, with DroparItens false.
        assertEquals("", run("drop Joao", "pickup Joao"));
    }

    @Test
    void inTheArenaOnlyAllowedCommandsAndNearTeleports() {
        arena();
        run("Joao /chain");
        see("§cComando bloqueado na Chain.\ncancelled", "Joao /spawn");
        assertTrue(run("Joao /tell Maria oi", "Pedro /spawn", "Joao /chain ajuda").startsWith("[Joao] /tell Maria oi\n[Pedro] /spawn\n[to Joao] §6--- Chain"));
        see("mudar de mundo", "tp Joao world_nether 10 64 10");
        // z 31 is 21 blocks from the entrance, one past the limit; z 30 in the next step is
        // exactly 20 and passes.
        see("longe demais", "tp Joao world 10 64 31");
        // As an op, Joao may use /spawn.
        assertEquals("[Joao] /spawn\n", run("tp Joao world 10 64 30", "tp Pedro world_nether 0 64 0", "op Joao", "Joao /spawn"));
    }

    @Test
    void killsCountAsAStreakAndDeathsSendToTheExit() throws Exception {
        arena();
        run("Joao /chain", "Maria /chain", "Pedro /chain", "hit Maria Joao");
        see("[to Pedro] §8[§cChain§8] §eJoao §7matou §eMaria §7(§c1 §7seguidos).", "kill Maria Joao");
        see("Maria " + EXIT, "look Maria");
        see("health 20.0, effects [REGENERATION]", "look Joao");
        see("(§c2 §7seguidos)", "kill Pedro Joao");
        // By default the drops are emptied but the death message stays.
        see("[to Joao] §8[§cChain§8] §eJoao §7se matou.\ndrops [], Joao was slain by Joao\nJoao at world 100.0", "kill Joao Joao", "look Joao");
        run("Maria /chain", "Pedro /chain");
        see("[to Pedro] §8[§cChain§8] §eMaria §7morreu.", "kill Maria");
        see("Maria " + EXIT, "look Maria");
        edit("DroparItensAoMorrer", "true");
        edit("EsconderMensagemDeMorte", "true");
        // Now the kit drops and the death message is gone, so the line ends at the list.
        assertTrue(run("kill Pedro").endsWith("drops [1 DIAMOND_SWORD 'Espada' [Corta] {DAMAGE_ALL=2}, 32 ARROW, 1 IRON_HELMET]\n"));
    }

    @Test
    void kickQuitRejoinAndStopTakePlayersOut() {
        arena();
        run("Joao /chain", "Maria /chain", "Pedro /chain");
        see("[to Maria] §eJoao §7saiu", "kick Joao");
        assertEquals("[to Pedro] §eMaria §7saiu da Chain.\n", run("quit Maria"));
        // Every rejoin, even Pedro's while he was still inside, leaves the player at the exit.
        assertEquals("Joao " + EXIT + "Maria " + EXIT + "Pedro " + EXIT, run("join Joao", "join Maria", "join Pedro", "look Joao", "look Maria", "look Pedro"));
        run("Pedro /chain");
        server.stop();
        see(EXIT, "look Pedro");
    }
}
