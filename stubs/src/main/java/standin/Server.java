// Stand-in for a Bukkit server (no registry here serves one): it loads plug-ins from their
// plugin.yml, dispatches commands, fires join and chat events and prints what everyone is sent.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager {
    private static final Pattern CHAT = Pattern.compile("(\\S+): (.*)", Pattern.DOTALL);

    /** The server that the static Bukkit calls reach: the one made last. */
    public static Server current;
    /** Online players and declared commands, keyed by lower-case name. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** Every message sent, as "[NAME] text", in order. */
    public final List<String> sent = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            tell("CONSOLE", message);
        }

        public boolean hasPermission(String node) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public Server() {
        current = this;
    }

    /** Runs in the server folder: loads each jar in plugins/, then takes console lines until input ends. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        File plugins = new File("plugins");
        plugins.mkdirs();
        for (File jar : plugins.listFiles()) {
            if (jar.getName().endsWith(".jar")) {
                server.load(jar);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the plug-in in a jar or classes folder by its plugin.yml. Its classes come from there
     * before the server's, so each load starts with fresh static fields.
     */
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        // Only the keys under commands are read, so aliases and permissions declared in plugin.yml
        // are ignored here, unlike Bukkit.
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        }
        System.out.println("Enabling " + description.get("name"));
        Class<?> main = loader.loadClass((String) description.get("main"));
        ((JavaPlugin) main.getDeclaredConstructor().newInstance()).onEnable();
    }

    /** One console line: join NAME, quit NAME, op NAME, NAME: text or NAME: /command, or a console command. */
    public void line(String line) {
        String[] words = line.trim().split(" +");
        Matcher chat = CHAT.matcher(line);
        if (words.length == 2 && words[0].equals("join")) {
            Player player = new Online(words[1]);
            players.put(words[1].toLowerCase(), player);
            fire(new PlayerJoinEvent(player));
        } else if (words.length == 2 && words[0].equals("quit")) {
            // The player is removed without any event, whereas Bukkit fires a PlayerQuitEvent that
            // listeners can act on.
            players.remove(words[1].toLowerCase());
        } else if (words.length == 2 && words[0].equals("op")) {
            ops.add(words[1].toLowerCase());
        } else if (chat.matches()) {
            Player player = players.get(chat.group(1).toLowerCase());
            String text = chat.group(2);
            if (player == null) {
                console.sendMessage(chat.group(1) + " is not online");
            } else if (text.startsWith("/")) {
                dispatch(player, text.substring(1));
            } else {
                // The event is fired synchronously on the calling thread; Bukkit fires
                // AsyncPlayerChatEvent for typed chat off the main thread.
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
                fire(event);
                if (!event.isCancelled()) {
                    // The chat line goes only to players and not to the console, and no format or
                    // recipient set from the event is used, unlike Bukkit.
                    for (Player other : players.values()) {
                        other.sendMessage("<" + player.getName() + "> " + text);
                    }
                }
            }
        } else if (!line.isBlank()) {
            dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String text) {
        String[] words = text.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            // The boolean from onCommand is dropped; when it is false, Bukkit sends the command's
            // usage text from plugin.yml.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    private void fire(Object event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void tell(String name, String message) {
        String line = "[" + name + "] " + message;
        sent.add(line);
        System.out.println(line);
    }

    /** Offline mode: one name, one UUID, online or not. */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }

    private record Handler(Listener listener, Method method) {
    }

    /** What getOfflinePlayer gives for a name that is not online: not a Player. */
    public record Offline(String name) implements OfflinePlayer {
        public UUID getUniqueId() {
            return uuid(name);
        }

        public String getName() {
            return name;
        }
    }

    private class Online implements Player {
        private final String name;

        Online(String name) {
            this.name = name;
        }

        public UUID getUniqueId() {
            return uuid(name);
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            tell(name, message);
        }

        /**
         * Any node counts as granted only to ops; Bukkit also honours permission defaults and
         * attachments.
         */
        public boolean hasPermission(String node) {
            return ops.contains(name.toLowerCase());
        }
    }
}
