/*
 * Tests the plugin end to end through StandInServer. Each test loads it into a fresh temporary
 * plugins folder, sends chat lines as named players, and checks whether each message was cancelled
 * and which warnings reached the sender through server.sent. Admin is the only operator.
 */
package cz.solvolix.antiSpam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntiSpamTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final StandInServer server = new StandInServer("Admin");

    @Test
    public void startWritesFilesAndDelay() throws Exception {
        server.load(folder.getRoot());
        server.chat("Steve", "hello");
        // The second message within the default delay is cancelled, and index 0 shows that the
        // first message produced no warning.
        assertTrue(server.chat("Steve", "hi"));
        assertEquals("§8[§cAntiSpam§8] §cYou must wait 3 seconds before sending another message!", server.sent.get(0));
    }

    @Test
    public void editedConfigAndRepeatedMessage() throws Exception {
        // Writing config.yml before loading keeps it from being overwritten, so delay is 0 and
        // there is no prefix. The repeat is still caught despite the different letter case.
        Files.writeString(folder.newFolder("AntiSpam").toPath().resolve("config.yml"), "delay: 0");
        server.load(folder.getRoot());
        server.chat("Steve", "Hello");
        assertTrue(server.chat("Steve", "hELLO"));
        assertEquals("§cYou cannot send the same message repeatedly!", server.sent.get(0));
    }

    @Test
    public void repeatedCharacters() throws Exception {
        server.load(folder.getRoot());
        assertFalse(server.chat("Steve", "heyyy"));
        // Three repeated letters pass and four are blocked.
        assertTrue(server.chat("Alex", "heyyyy"));
    }

    @Test
    public void blockedWord() throws Exception {
        server.load(folder.getRoot());
        assertTrue(server.chat("Steve", "you i.d-i o t"));
        assertTrue(server.chat("Steve", "hi\nIdiot"));
        // Separators, line breaks and case inside the word are ignored, but a longer word that
        // contains it passes.
        assertFalse(server.chat("Steve", "idiotic"));
    }

    @Test
    public void operatorSkipsChecks() throws Exception {
        server.load(folder.getRoot());
        assertFalse(server.chat("Admin", "idiot"));
        assertFalse(server.chat("Admin", "idiot"));
    }
}
