// Stand-in for a Bukkit/Spigot server, which no registry here serves: it loads the worlds and the
// plug-in that plugin.yml names, runs the scheduler 20 times a second, and runs the console's lines
// (see the README) on that same thread between two ticks.
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private static boolean updateServiceSet;

    final Map<String, World> worlds = new HashMap<>();
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final PluginManager pluginManager = new PluginManager();
    final CommandSender console = new CommandSender("Server") {

        @Override
        public boolean hasPermission(String permission) {
            // The console holds every permission here; in Bukkit the console counts as an op, so
            // it still lacks permissions whose default is false or not op.
            return true;
        }
    };
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();

    public Server() {
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(name));
        }
        Bukkit.setServer(this);
        answerUpdateCheck();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done. Type join NAME, NAME /COMMAND ARGS, a console command, or stop.");
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("stop")) {
                return;
            }
            if (line != null && !line.isBlank()) {
                server.run(line);
            }
            server.scheduler.tick();
        }
    }

    /**
     * Loads the plug-in as a server does: reads plugin.yml, creates the class that main: names,
     * declares its commands and permissions, and enables it.
     */
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description);
        plugins.put(plugin.getClass(), plugin);
        for (String name : description.getCommands().keySet()) {
            commands.put(name.toLowerCase(), new PluginCommand());
        }
        description.getPermissions().forEach((node, permission) -> permissionDefaults.put(node, permission.get("default")));
        plugin.onEnable();
        return plugin;
    }

    public JavaPlugin getPlugin(Class<?> type) {
        return plugins.get(type);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * An op has every permission; anyone else those that plugin.yml gives to all by default.
     */
    public boolean hasPermission(String player, String permission) {
        // Here a non-op gets only nodes whose default is true, and an op gets every node; in
        // Bukkit an op gets nodes defaulting to true or op but not those defaulting to false or
        // not op, and a non-op also gets those defaulting to not op.
        return ops.contains(player.toLowerCase()) || "true".equals(String.valueOf(permissionDefaults.get(permission)));
    }

    /**
     * A player connects at the spawn of the world "world".
     */
    public Player join(String name) {
        Player player = new Player(name, spawn());
        players.put(name.toLowerCase(), player);
        System.out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Runs one console line, as the README lists them; a failure is printed, as a server logs it.
     */
    public void run(String line) {
        String[] words = line.trim().split(" +");
        Player player = words.length > 1 ? Bukkit.getPlayer(words[1]) : null;
        try {
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "quit" -> {
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(words[1].toLowerCase());
                    System.out.println(words[1] + " left the game");
                }
                case "op" -> ops.add(words[1].toLowerCase());
                case "deop" -> ops.remove(words[1].toLowerCase());
                case "tab" -> {
                    String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                    PluginCommand command = getCommand(typed[0]);
                    List<String> suggestions = command == null ? List.of() : command.tabComplete(player, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                    System.out.println(player.getName() + " tab: " + String.join(", ", suggestions));
                }
                case "move" -> player.setLocation(new Location(words.length > 5 ? worlds.get(words[5]) : player.getWorld(),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
                case "damage" -> pluginManager.callEvent(new EntityDamageEvent(player));
                case "respawn" -> {
                    PlayerRespawnEvent event = new PlayerRespawnEvent(player, spawn());
                    pluginManager.callEvent(event);
                    player.teleport(event.getRespawnLocation());
                }
                default -> {
                    Player typing = words.length > 1 && words[1].startsWith("/") ? Bukkit.getPlayer(words[0]) : null;
                    String command = typing == null ? line.trim() : line.substring(line.indexOf('/') + 1);
                    if (!Bukkit.dispatchCommand(typing == null ? console : typing, command)) {
                        System.out.println("Unknown command: " + line.trim());
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Location spawn() {
        return new Location(worlds.get("world"), 0.5, 64, 0.5, 0, 0);
    }

    /**
     * No network reaches the update service, so the stand-in answers its address with the version
     * that -Dstubs.update-version gives; without it the host is unreachable.
     */
    private static synchronized void answerUpdateCheck() {
        if (updateServiceSet) {
            return;
        }
        updateServiceSet = true;
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {

            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String version = System.getProperty("stubs.update-version");
                if (version == null || !url.getHost().equals("api.spigotmc.org")) {
                    throw new UnknownHostException(url.getHost());
                }
                return new URLConnection(url) {

                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(version.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }
}
