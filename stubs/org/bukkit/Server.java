// Stand-in for a Bukkit server, not the real one: it loads the plug-in that plugin.yml names, gives
// it the data folder plugins/<name>/, enables it, then runs lines "NAME /command args" from standard
// input. NAME console holds every permission; any other NAME is a player holding the permissions
// that plugin.yml gives "default: true", whose command first fires PlayerCommandPreprocessEvent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, Map<String, Object>> permissions;
    private final JavaPlugin plugin;
    private final String prefix;
    private final PrintStream out;
    private final List<String> sent = new ArrayList<>();

    /** Loads and enables the plug-in in pluginsFolder; each message sent is printed on out. */
    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        permissions = (Map<String, Map<String, Object>>) description.get("permissions");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        prefix = ((String) description.get("name")).toLowerCase() + ":";
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs one line "NAME /command args" and gives back what its sender was sent. */
    public List<String> dispatch(String line) {
        sent.clear();
        String[] words = line.trim().split("\\s+", 2);
        Sender sender = new Sender(words[0]);
        String message = words.length > 1 ? words[1] : "";
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(sender, message);
        if (!sender.console) {
            pluginManager.callEvent(event);
        }
        if (!event.isCancelled()) {
            String[] parts = message.replaceFirst("^/", "").split("\\s+");
            String label = parts[0].toLowerCase().replace(prefix, "");
            Map<String, Object> command = commands.get(label);
            if (command == null) {
                sender.sendMessage("Unknown command.");
            } else if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(parts, 1, parts.length))) {
                sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
            }
        }
        return new ArrayList<>(sent);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.dispatch(line);
            }
        }
    }

    private class Sender implements Player {
        private final String name;
        private final boolean console;

        Sender(String name) {
            this.name = name;
            this.console = name.equals("console");
        }

        public String getName() {
            return name;
        }

        public boolean hasPermission(String permission) {
            Map<String, Object> entry = permissions.get(permission);
            return console || entry != null && Boolean.TRUE.equals(entry.get("default"));
        }

        public void sendMessage(String message) {
            sent.add(message);
            out.println("[" + name + "] " + message);
        }
    }
}
