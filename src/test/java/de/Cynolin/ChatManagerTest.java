/*
 * Tests the chat plug-in end to end by feeding console lines to the Server class: joins, quits,
 * ops, chat and commands from players or the console. Each test then checks the replies each name
 * was sent and what was written to Config.yml and Muted.yml. Every test starts from an empty
 * plugins/ChatManager folder and a freshly loaded plug-in. restart reloads the plug-in mid-test,
 * so values edited on disk are read again. Expected texts are rebuilt from the written Config.yml
 * through msg. Player entries are looked up under id, the UUID that Bukkit.getOfflinePlayer gives
 * for a name.
 */
package de.Cynolin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Server;

/**
 * Each test drives the stand-in server by its console lines, with the plug-in loaded from
 * target/classes by its plugin.yml. The working folder is target/server.
 */
class ChatManagerTest {
    /**
     * The path is relative to the working folder, so from target/server it points to
     * target/server/plugins/ChatManager, where Config.yml and Muted.yml are read.
     */
    static final File DIR = new File("plugins/ChatManager");
    Server server;

    @BeforeEach
    void start() throws Exception {
        if (DIR.exists()) {
            // Only files directly inside are deleted, and File.delete refuses a non-empty folder,
            // so DIR itself is removed only when it holds no subfolders.
            for (File f : DIR.listFiles()) {
                f.delete();
            }
        }
        DIR.delete();
        // The plug-in starts without its data folder but with plugins/ in place.
        new File("plugins").mkdirs();
        restart();
    }

    /** A fresh server, and a fresh load of the plug-in that reads its files anew. */
    void restart() throws Exception {
        // Making a Server sets Server.current, so static Bukkit calls from here on, including
        // those in id, reach this server.
        server = new Server();
        // This resolves against the working folder, so from target/server it is target/classes,
        // which holds the compiled plug-in and its plugin.yml.
        server.load(new File("../classes"));
    }

    void run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
    }

    /** The messages sent to one name since the last clear, without the "[NAME] " mark. */
    List<String> to(String name) {
        List<String> got = new ArrayList<>();
        for (String line : server.sent) {
            if (line.startsWith("[" + name + "] ")) {
                // The mark is the name plus two brackets and a space, so for Bob the text starts
                // at index 3 + 3 = 6.
                got.add(line.substring(name.length() + 3));
            }
        }
        return got;
    }

    static YamlConfiguration yml(String file) {
        return YamlConfiguration.loadConfiguration(new File(DIR, file));
    }

    static String msg(String key) {
        // The file is read anew on each call, and & is swapped for § as the plug-in does, so
        // expected strings match what is sent; a key missing from the file throws
        // NullPointerException here.
        return yml("Config.yml").getString("Messages." + key).replace("&", "§");
    }

    static String id(String name) {
        return Bukkit.getOfflinePlayer(name).getUniqueId().toString();
    }

    static String mutedMessage(String reason) {
        return msg("Muted").replace("%reason%", reason);
    }

    @Test
    void startWritesTheDefaultsOnceAndKeepsEdits() throws Exception {
        List<String> lines = Files.readAllLines(new File(DIR, "Config.yml").toPath());
        // The first two lines must be the header comment, written as '# ' lines.
        assertEquals(List.of("# Created by Kestrin", "# Hier kannst du alles aendern"), lines.subList(0, 2));
        YamlConfiguration config = yml("Config.yml");
        assertEquals("&8| &bChat Manager&7: ", config.getString("Messages.Prefix"));
        assertEquals("&a%player%&7 hat den Chat geleert!", config.getString("Messages.ChatClear.Global"));
        assertEquals("Chat.Clear", config.getString("Permissions.ClearChat"));
        assertEquals("Chat.Mute", config.getString("Permissions.Unmute"));
        assertTrue(new File(DIR, "Muted.yml").exists());

        // Editing the file and then restarting shows that the defaults are not written over: the
        // prefix stays [CM], and the console's usage reply to a bare mute carries it.
        config.set("Messages.Prefix", "[CM] ");
        config.save(new File(DIR, "Config.yml"));
        restart();
        run("mute");
        assertEquals("[CM] ", yml("Config.yml").getString("Messages.Prefix"));
        assertEquals(List.of("[CM] " + msg("Usage").replace("%command%", "/Mute <Spieler> <Grund>")), to("CONSOLE"));
    }

    @Test
    void joinSeedsAnUnmutedEntryAndKeepsAMute() {
        run("join Alex");
        assertFalse(yml("Muted.yml").getBoolean(id("Alex") + ".Muted"));
        assertEquals("", yml("Muted.yml").getString(id("Alex") + ".Reason"));

        run("mute Alex spam", "quit Alex", "join Alex");
        assertTrue(yml("Muted.yml").getBoolean(id("Alex") + ".Muted"));
        // The stored reason keeps a space after each word, so mute Alex spam stores "spam ".
        assertEquals("spam ", yml("Muted.yml").getString(id("Alex") + ".Reason"));
    }

    @Test
    void muteStoresAWeekAndAnswersWrongInput() {
        // Only Bob is op, and the Server grants permissions to ops alone, so Carl is refused.
        run("join Alex", "join Bob", "join Carl", "op Bob", "Bob: /mute Alex spam links");
        YamlConfiguration muted = yml("Muted.yml");
        assertTrue(muted.getBoolean(id("Alex") + ".Muted"));
        assertEquals("spam links ", muted.getString(id("Alex") + ".Reason"));
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week; the one-minute tolerance covers the
        // time between the mute and this read.
        assertEquals(System.currentTimeMillis() + 604800000L, muted.getLong(id("Alex") + ".End"), 60000);
        String gemuted = msg("Prefix") + msg("Gemuted");
        String usage = msg("Prefix") + msg("Usage").replace("%command%", "/Mute <Spieler> <Grund>");
        String already = msg("Prefix") + msg("Bereits-Gemuted");
        assertEquals(List.of(gemuted), to("Bob"));
        assertEquals(List.of(mutedMessage("spam links ")), to("Alex"));

        // A mute with no reason gives the usage text, and muting someone already muted gives
        // Bereits-Gemuted; Carl's refused mute leaves Bob unmuted.
        run("Carl: /mute Bob spam", "Bob: /mute Carl", "Bob: /mute Alex again");
        assertEquals(List.of(msg("No-Permissions")), to("Carl"));
        assertFalse(yml("Muted.yml").getBoolean(id("Bob") + ".Muted"));
        assertEquals(List.of(gemuted, usage, already), to("Bob"));

        run("mute Carl spam", "mute Carl", "mute Alex again");
        assertEquals(List.of(gemuted, usage, already), to("CONSOLE"));
        assertTrue(yml("Muted.yml").getBoolean(id("Carl") + ".Muted"));
    }

    @Test
    void chatOfAMutedPlayerIsBlockedUntilTheEnd() throws Exception {
        run("join Alex", "join Bob", "mute Alex spam");
        // Once sent is cleared, only the chat lines remain: Alex's line is blocked and only Alex
        // gets the muted notice, while Bob's line reaches both players in join order.
        server.sent.clear();
        run("Alex: hi", "Bob: hello");
        assertEquals(List.of("[Alex] " + mutedMessage("spam "), "[Alex] <Bob> hello", "[Bob] <Bob> hello"), server.sent);

        YamlConfiguration muted = yml("Muted.yml");
        // An End one millisecond in the past lets the mute run out: after the restart Alex's chat
        // passes and Muted is set to false in the file.
        muted.set(id("Alex") + ".End", System.currentTimeMillis() - 1);
        muted.save(new File(DIR, "Muted.yml"));
        restart();
        run("join Alex", "join Bob", "Alex: hi");
        assertEquals(List.of("[Alex] <Alex> hi", "[Bob] <Alex> hi"), server.sent);
        assertFalse(yml("Muted.yml").getBoolean(id("Alex") + ".Muted"));
    }

    @Test
    void unmuteLiftsTheMuteAndAnswersWrongInput() {
        run("join Alex", "join Bob", "op Bob", "mute Alex spam", "Bob: /unmute Alex");
        assertFalse(yml("Muted.yml").getBoolean(id("Alex") + ".Muted"));
        String unmuted = msg("Prefix") + msg("Unmuted");
        assertEquals(List.of(unmuted), to("Bob"));
        // Alex's first message is the muted notice, so the unmute notice, sent without the prefix,
        // is at index 1.
        assertEquals(msg("Unmuted-Target"), to("Alex").get(1));
        run("Alex: hi");
        // Bob's first message is the Unmuted reply, so the chat line follows at index 1.
        assertEquals(List.of("<Alex> hi"), to("Bob").subList(1, 2));

        server.sent.clear();
        // The replies come in this order: Gemuted, Unmuted, Bereits-Unmuted for a second unmute,
        // then the usage text for no name and again for two names.
        run("mute Alex spam", "unmute Alex", "unmute Alex", "unmute", "unmute Alex Bob");
        assertFalse(yml("Muted.yml").getBoolean(id("Alex") + ".Muted"));
        String usage = msg("Prefix") + msg("Usage").replace("%command%", "/Unmute <Spieler>");
        assertEquals(List.of(msg("Prefix") + msg("Gemuted"), unmuted, msg("Prefix") + msg("Bereits-Unmuted"), usage, usage),
                to("CONSOLE"));
        assertEquals(msg("Unmuted-Target"), to("Alex").get(1));
    }

    @Test
    void muteAndUnmuteReachPlayersWhoAreOffline() {
        // Alex quits before the mute, so Bob mutes a name that is offline, and the entry still
        // lands under that name's UUID.
        run("join Alex", "quit Alex", "join Bob", "op Bob", "Bob: /mute Alex spam");
        assertTrue(yml("Muted.yml").getBoolean(id("Alex") + ".Muted"));
        run("join Alex", "Alex: hi", "quit Alex", "Bob: /unmute Alex");
        // Only the blocked chat reaches Alex, because the unmute comes after Alex has quit.
        assertEquals(List.of(mutedMessage("spam ")), to("Alex"));
        assertFalse(yml("Muted.yml").getBoolean(id("Alex") + ".Muted"));
        assertEquals(List.of(msg("Prefix") + msg("Gemuted"), msg("Prefix") + msg("Unmuted")), to("Bob"));

        // Names that never joined can be muted too; CONSOLE gets only the reply to its own mute of
        // Ghost.
        run("Bob: /mute Nobody spam", "mute Ghost spam");
        assertTrue(yml("Muted.yml").getBoolean(id("Nobody") + ".Muted"));
        assertTrue(yml("Muted.yml").getBoolean(id("Ghost") + ".Muted"));
        assertEquals(List.of(msg("Prefix") + msg("Gemuted")), to("CONSOLE"));
    }

    @Test
    void clearChatClearsEveryonesChatWithPermissionOnly() {
        run("join Alex", "join Bob", "op Bob", "Bob: /cc");
        // Each player gets 100 blank lines and then the global notice; Bob also gets the private
        // confirmation after his own flood.
        List<String> cleared = new ArrayList<>(Collections.nCopies(100, ""));
        cleared.add(msg("Prefix") + msg("ChatClear.Global").replace("%player%", "Bob"));
        assertEquals(cleared, to("Alex"));
        cleared.add(msg("Prefix") + msg("ChatClear.Private"));
        assertEquals(cleared, to("Bob"));

        server.sent.clear();
        run("clearchat");
        // Index 100 is the line right after the 100 blanks, and from the console the notice names
        // CONSOLE.
        assertEquals(msg("Prefix") + msg("ChatClear.Global").replace("%player%", "CONSOLE"), to("Alex").get(100));
        assertEquals(List.of(msg("Prefix") + msg("ChatClear.Private")), to("CONSOLE"));

        server.sent.clear();
        // Alex is not op, so he gets the bare no-permissions text; an argument after clearchat
        // gives the usage text even with the permission.
        run("Alex: /clearchat", "Bob: /clearchat x");
        assertEquals(List.of("[Alex] " + msg("No-Permissions"),
                "[Bob] " + msg("Prefix") + msg("Usage").replace("%command%", "/ClearChat")), server.sent);
    }
}
