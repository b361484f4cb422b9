/*
 * Plugin entry point. On enable it makes sure config.yml exists and builds the single HomeManager
 * that every command and listener shares. It then registers those, loads homes for players already
 * online and checks an update service for a differing release. Each command gets separate
 * instances for execution and for tab completion, all backed by that one manager.
 */
package de.zaltevia.home;

import de.zaltevia.home.commands.DefaultHomeCommand;
import de.zaltevia.home.commands.DelhomeCommand;
import de.zaltevia.home.commands.HomeCommand;
import de.zaltevia.home.commands.HomesCommand;
import de.zaltevia.home.commands.SethomeCommand;
import de.zaltevia.home.listener.DamageListener;
import de.zaltevia.home.listener.JoinListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        super.onEnable();

        // Must run before HomeManager is built, because its constructor reads config.yml straight
        // from disk.
        saveDefaultConfig();

        HomeManager homeManager = new HomeManager(this);

        getCommand("sethome").setExecutor(new SethomeCommand(homeManager));
        getCommand("delhome").setExecutor(new DelhomeCommand(homeManager));
        getCommand("delhome").setTabCompleter(new DelhomeCommand(homeManager));
        getCommand("home").setExecutor(new HomeCommand(homeManager));
        getCommand("home").setTabCompleter(new HomeCommand(homeManager));
        getCommand("homes").setExecutor(new HomesCommand(homeManager));
        getCommand("defaulthome").setExecutor(new DefaultHomeCommand(homeManager));
        getCommand("defaulthome").setTabCompleter(new DefaultHomeCommand(homeManager));

        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new JoinListener(homeManager), this);
        pluginManager.registerEvents(new DamageListener(homeManager), this);

        // Players already online when the plugin is enabled get their homes loaded here.
        for (Player player : Bukkit.getOnlinePlayers()) {
            homeManager.loadPlayer(player);
        }
        checkUpdate();
    }

    /**
     * Compares the first line returned by the update service with "V" plus the plugin version. Any
     * difference, newer or older, prints a notice to the console. The request runs on the enabling
     * thread.
     */
    private void checkUpdate() {
        String version = getSpigotVersion();
        if (version == null) {
            return;
        }
        if (!version.equalsIgnoreCase("V" + getDescription().getVersion())) {
            Bukkit.getConsoleSender().sendMessage("§8[§eHome§8] §c***********************************************************");
            Bukkit.getConsoleSender().sendMessage("§8[§eHome§8] §cAn update is available!");
            Bukkit.getConsoleSender().sendMessage("§8[§eHome§8] §cDownload it here: https://www.spigotmc.org/resources/83136/");
            Bukkit.getConsoleSender().sendMessage("§8[§eHome§8] §cPlease read the changelog.");
            Bukkit.getConsoleSender().sendMessage("§8[§eHome§8] §c***********************************************************");
        }
    }

    /**
     * Returns the first response line, or null after printing the exception on any failure, such
     * as no network, which makes checkUpdate skip the notice.
     */
    private String getSpigotVersion() {
        try {
            URL url = new URL("https://api.spigotmc.org/legacy/update.php?resource=83136");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                return reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
