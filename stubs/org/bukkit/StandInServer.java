// Bukkit server stand-in.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<String> operators;
    public final List<String> sent = new ArrayList<>();

    public StandInServer(String... operators) { this.operators = Set.of(operators); }

    public static void main(String[] operators) throws Exception {
        StandInServer server = new StandInServer(operators);
        server.load(new File("plugins"));
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] line = in.nextLine().split(" ", 2);
            if (!server.chat(line[0], line[1])) {
                System.out.println("<" + line[0] + "> " + line[1]);
            }
            server.sent.forEach(System.out::println);
            server.sent.clear();
        }
    }

    public void load(File pluginsFolder) throws Exception {
        Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, description.get("name")));
        plugin.onEnable();
    }

    public boolean chat(String name, String message) throws Exception {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(new StandInPlayer(name, operators.contains(name), sent), message);
        for (Listener listener : listeners) {
            // Each @EventHandler method is invoked with this event whatever its parameter type or
            // priority. Bukkit picks handlers by event type and runs them in EventPriority order.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    method.invoke(listener, event);
                }
            }
        }
        return event.isCancelled();
    }

    public PluginManager getPluginManager() { return this; }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    // Operators hold every permission.
    private record StandInPlayer(String getName, boolean isOp, List<String> sent) implements Player {

        /**
         * Non-operators get no permission here, while in Bukkit a permission's default can grant
         * one.
         */
        public boolean hasPermission(String name) { return isOp; }

        public void sendMessage(String message) { sent.add(message); }
    }
}
