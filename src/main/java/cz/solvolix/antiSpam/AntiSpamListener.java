/*
 * Filters chat on the async chat event for players who neither hold the bypass permission nor are
 * operators. A message is checked in turn against a per-player send delay, a repeat of that
 * player's last accepted message, long runs of one character and the configured blocked words. The
 * first failing check cancels the message and tells the player why, using the plugin's prefix and
 * language config. Only a message that passes every check updates the two per-player maps, so
 * rejected messages neither restart the delay nor count as the last message.
 */
package cz.solvolix.antiSpam;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AntiSpamListener implements Listener {

    private final AntiSpam plugin;
    /**
     * Keyed by player name and never cleared, so entries last for the listener's lifetime.
     */
    private final Map<String, Long> lastMessageTimes;
    /**
     * Raw text of each player's last accepted message, keyed by name; it is lowercased only when
     * compared.
     */
    private final Map<String, String> lastMessages;

    public AntiSpamListener(AntiSpam plugin) {
        this.plugin = plugin;
        // Concurrent maps, since the async chat event can run on threads other than the main
        // server thread.
        this.lastMessageTimes = new ConcurrentHashMap<>();
        this.lastMessages = new ConcurrentHashMap<>();
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (player.hasPermission("antispam.bypass") || player.isOp()) {
            return; // Skip anti-spam checks for players with the "antispam.bypass" permission or administrators
        }

        // Settings are reread on each chat event, so config changes apply to the next message.
        FileConfiguration config = plugin.getConfig();

        // Get the configuration options
        boolean blockRepeatedMessages = config.getBoolean("block-repeated-messages", true);
        boolean blockRepeatedCharacters = config.getBoolean("block-repeated-characters", true);
        int maxRepeatingChars = config.getInt("max-repeating-characters", 3);
        int delay = config.getInt("delay", 3);

        List<String> blockedWords = config.getStringList("blocked-words");

        String message = event.getMessage();
        String normalizedMessage = normalizeText(message);

        long currentTime = System.currentTimeMillis();
        if (lastMessageTimes.containsKey(player.getName())) {
            long lastMessageTime = lastMessageTimes.get(player.getName());
            if (currentTime - lastMessageTime < delay * 1000) { // Convert delay to milliseconds
                // Integer division drops the partial second of elapsed time: with a delay of 3 and
                // 1500 ms elapsed, 3 - 1 gives 2 seconds remaining.
                long remainingTime = delay - ((currentTime - lastMessageTime) / 1000);
                player.sendMessage(plugin.getPrefix() + plugin.getLanguageConfig().getString("wait-message", "§cYou must wait before sending another message!").replace("%remaining_time%", String.valueOf(remainingTime)));
                event.setCancelled(true);
                return;
            }
        }

        // Check for repeated messages
        if (blockRepeatedMessages) {
            if (lastMessages.containsKey(player.getName())) {
                String lastMessage = normalizeText(lastMessages.get(player.getName()));
                if (lastMessage.equals(normalizedMessage)) {
                    player.sendMessage(plugin.getPrefix() + plugin.getLanguageConfig().getString("repeat-message", "§cYou cannot send the same message repeatedly!"));
                    event.setCancelled(true);
                    return;
                }
            }
        }

        // Check for repeating characters
        if (blockRepeatedCharacters && hasExcessiveRepeatingCharacters(normalizedMessage, maxRepeatingChars)) {
            player.sendMessage(plugin.getPrefix() + plugin.getLanguageConfig().getString("repeat-character-message", "§cYour message contains too many repeating characters."));
            event.setCancelled(true);
            return;
        }

        // Check for blocked words
        for (String word : blockedWords) {
            String normalizedWord = normalizeText(word);
            // Allows any run of non-alphanumeric characters before, between and after the quoted
            // letters, so "bad" also matches "b.a.d" or "b a d"; the lookarounds stop a match
            // inside a longer word, so "badge" passes.
            String regex = "(?<!\\w)[^a-zA-Z0-9]*"
                    + normalizedWord.chars()
                    .mapToObj(c -> "[^a-zA-Z0-9]*" + Pattern.quote(Character.toString((char) c)))
                    .reduce("", (a, b) -> a + b)
                    + "[^a-zA-Z0-9]*(?!\\w)";

            // String.matches must cover the whole message, hence the leading and trailing ".*".
            if (normalizedMessage.matches("(?s).*" + regex + ".*")) {
                player.sendMessage(plugin.getPrefix() + plugin.getLanguageConfig().getString("blocked-word-message", "§cYour message contains a forbidden word."));
                event.setCancelled(true);
                return;
            }
        }

        // Update last message time and message
        lastMessageTimes.put(player.getName(), currentTime);
        lastMessages.put(player.getName(), message);
    }

    /**
     * Lowercasing is the only normalization, making the repeat and blocked-word checks
     * case-insensitive.
     */
    private String normalizeText(String text) {
        return text.toLowerCase();
    }

    /**
     * Counts the current run of equal characters and returns true once it exceeds the limit: with
     * a limit of 3, "heyyy" passes but "heyyyy" fails at the fourth y. Null or empty text returns
     * false.
     */
    private boolean hasExcessiveRepeatingCharacters(String text, int maxRepeatingChars) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        char lastChar = text.charAt(0);
        int repeatCount = 1;

        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) == lastChar) {
                repeatCount++;
            } else {
                repeatCount = 1;
            }

            // The check runs only from the second character on, so a one-character message always
            // passes even with a limit of zero.
            if (repeatCount > maxRepeatingChars) {
                return true;
            }

            lastChar = text.charAt(i);
        }
        return false;
    }
}
