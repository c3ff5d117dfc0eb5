/*
 * Tests the SimpleSuggest plug-in end to end. Each test may write a config.yml into a temporary
 * plugins folder, then builds a Server that loads and enables the plug-in. It sends "NAME /command
 * args" lines through dispatch and checks both the messages returned to that sender and the
 * suggestions.yml the plug-in saved. Each start call enables a new plug-in over the same folder,
 * so data saved earlier in a test is still there for a later server. Players hold only the
 * permissions plugin.yml marks default true, while console holds every permission.
 */
package com.fendavio.SimpleSuggest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server, as a server loads and joins it. */
class SimpleSuggestTest {
    /**
     * The exact refusal text, compared whole, that a sender without permission gets back.
     */
    private static final String REFUSED = ChatColor.RED + "You don't have permission for this command!";

    /**
     * JUnit supplies a new empty directory for each test, used as the server's plugins folder.
     */
    @TempDir
    File plugins;

    private File data(String name) {
        // data("") names the plug-in's data folder itself, which start creates before writing
        // config.yml into it.
        return new File(plugins, "SimpleSuggest/" + name);
    }

    private Server start(String config) throws Exception {
        // With a null config nothing is written, so the plug-in copies its bundled config.yml on
        // enable.
        if (config != null) {
            data("").mkdirs();
            Files.writeString(data("config.yml").toPath(), config);
        }
        // Printed output is thrown away, because dispatch already returns each message sent to the
        // sender.
        return new Server(plugins, new PrintStream(OutputStream.nullOutputStream()));
    }

    /**
     * The file is read again on every call, so assertions see what the plug-in last saved.
     */
    private YamlConfiguration stored() {
        return YamlConfiguration.loadConfiguration(data("suggestions.yml"));
    }

    private Server withSevenSuggestions() throws Exception {
        // Only a title is set, with & codes that the listing shows as gold, then bold.
        Server server = start("title: '&6Ideas &lnow'\n");
        for (int i = 1; i <= 7; i++) {
            server.dispatch("Steve /suggest idea " + i);
        }
        return server;
    }

    private static String entry(int number, String text) {
        return ChatColor.RED + "Suggestion " + number + ": " + ChatColor.AQUA + text;
    }

    @Test
    void enableCreatesSuggestionsAndBundledConfigButKeepsAnExistingConfig() throws Exception {
        start(null);
        assertTrue(data("suggestions.yml").isFile());
        // The bundled config carries the default limit of five.
        assertTrue(Files.readString(data("config.yml").toPath()).contains("Limit: 5"));
        start("Limit: 1\n");
        // A config that already exists is left byte for byte unchanged.
        assertEquals("Limit: 1\n", Files.readString(data("config.yml").toPath()));
    }

    @Test
    void suggestStoresTextWithAuthorAndCountsPerPlayer() throws Exception {
        Server server = start(null);
        assertEquals(List.of(ChatColor.AQUA + "You suggestion is much appreciated!"),
                server.dispatch("Steve /suggest more trees"));
        server.dispatch("Steve /suggest less lava");
        server.dispatch("Alex /suggest pets");
        assertEquals(List.of("more trees Steve", "less lava Steve", "pets Alex"), stored().getStringList("suggestions"));
        assertEquals(2, stored().getInt("players.Steve.suggestions"));
        assertEquals(1, stored().getInt("players.Alex.suggestions"));
        // With no text, onCommand gives false, and the server sends the usage from plugin.yml.
        assertEquals(List.of("/suggest <text>"), server.dispatch("Steve /suggest"));
    }

    @Test
    void limitCancelsSuggestUntilOneOfThePlayersSuggestionsIsDeleted() throws Exception {
        Server server = start("SuggestionLimit: true\nLimit: 2\ntitle: Ideas\n");
        server.dispatch("Steve /suggest a");
        server.dispatch("Steve /suggest b");
        assertEquals(List.of(ChatColor.RED + "You have made too many suggestions!"), server.dispatch("Steve /suggest c"));
        // The limit also catches the plug-in-prefixed, upper-case form of the command.
        assertEquals(List.of(ChatColor.RED + "You have made too many suggestions!"), server.dispatch("Steve /SimpleSuggest:SUGGEST c"));
        server.dispatch("Alex /suggest d");
        assertEquals(List.of("a Steve", "b Steve", "d Alex"), stored().getStringList("suggestions"));
        // Deleting entry 1, "a Steve", lowers Steve's count from 2 to 1, so his next suggestion is
        // accepted and appended at the end.
        server.dispatch("console /suggestions delete 1");
        server.dispatch("Steve /suggest c");
        assertEquals(List.of("b Steve", "d Alex", "c Steve"), stored().getStringList("suggestions"));
    }

    @Test
    void limitIsOffWhenDisabledAndFiveWithoutALimitKey() throws Exception {
        Server server = start("SuggestionLimit: false\nLimit: 1\n");
        for (int i = 0; i < 3; i++) {
            server.dispatch("Steve /suggest idea");
        }
        assertEquals(3, stored().getInt("players.Steve.suggestions"));
        // The count carries over from the first server: Steve has 3, the default limit of 5 admits
        // two more, and the third is refused.
        server = start("SuggestionLimit: true\n");
        for (int i = 0; i < 3; i++) {
            server.dispatch("Steve /suggest idea");
        }
        assertEquals(5, stored().getInt("players.Steve.suggestions"));
    }

    @Test
    void suggestionsShowsTheColouredTitleAndTheFirstFive() throws Exception {
        List<String> shown = withSevenSuggestions().dispatch("Alex /suggestions");
        // One title line, then two lines for each of the first five suggestions: 1 + 5 × 2 = 11.
        assertEquals(11, shown.size());
        assertEquals(ChatColor.GOLD + "Ideas " + ChatColor.BOLD + "now", shown.get(0));
        assertEquals(entry(5, "idea 5"), shown.get(9));
        assertEquals(ChatColor.RED + "   From: " + ChatColor.AQUA + "Steve", shown.get(10));
    }

    @Test
    void suggestionsPageShowsItsFiveAndRefusesEmptyOrWordPages() throws Exception {
        Server server = withSevenSuggestions();
        List<String> page = server.dispatch("Alex /suggestions 2");
        // One opening line, then two lines each for suggestions 6 and 7.
        assertEquals(5, page.size());
        assertEquals(entry(6, "idea 6"), page.get(1));
        assertEquals(entry(7, "idea 7"), page.get(3));
        assertEquals(ChatColor.RED + "There are no suggestions on this page", server.dispatch("Alex /suggestions 3").get(1));
        assertEquals(List.of("/suggestions [page] or /suggestions delete <number>"), server.dispatch("Alex /suggestions two"));
    }

    @Test
    void deleteRemovesTheEntryAndLowersItsAuthorsCount() throws Exception {
        Server server = start(null);
        server.dispatch("Steve /suggest a");
        server.dispatch("Alex /suggest b");
        // Players lack the delete permission, while console holds every permission.
        assertEquals(List.of(REFUSED), server.dispatch("Alex /suggestions delete 1"));
        assertEquals(List.of(ChatColor.AQUA + "Suggestion deleted"), server.dispatch("console /suggestions delete 1"));
        assertEquals(List.of("b Alex"), stored().getStringList("suggestions"));
        assertEquals(0, stored().getInt("players.Steve.suggestions"));
        assertEquals(1, stored().getInt("players.Alex.suggestions"));
        // Only one entry remains, so number 2 is out of range.
        assertTrue(server.dispatch("console /suggestions delete 2").get(0).startsWith(ChatColor.RED + "There is no suggestion"));
        assertEquals(List.of("/suggestions delete [number]"), server.dispatch("console /suggestions delete"));
    }
}
