/*
 * Keeps each online player's homes in memory and mirrors every change into homes.yml. Settings and
 * chat messages are read once from config.yml when the manager is built. loadPlayer builds a
 * player's PlayerHomes from homes.yml. After that, setHome, delHome and setDefaultHome change that
 * in-memory entry at once and queue a main-thread task that edits the YAML tree and saves the
 * whole file. Every per-player method needs loadPlayer to have run and unloadPlayer not yet,
 * because each one reads homes.get(player) without a check. Names are keyed in lower case, so
 * lookups ignore case while each Home keeps the spelling it was set with.
 */
package de.zaltevia.home;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class HomeManager {

    private final Main main;
    private final Map<String, String> messages;
    /**
     * Loaded players' homes, keyed by the Player object; an entry exists only between loadPlayer
     * and unloadPlayer.
     */
    private final Map<Player, PlayerHomes> homes;
    /**
     * Group names in lower case, mapped to the integer given for them in config.yml's groups
     * section.
     */
    private final Map<String, Integer> groups;
    private final List<String> blacklist;

    private final boolean delayUse;
    /**
     * Teleport delay in server ticks rather than seconds.
     */
    private final int delayTime;
    private final boolean move;
    private final boolean damage;
    private final boolean respawn;
    private final boolean teleportMessages;

    private final File homeFile;
    private final YamlConfiguration homeConfig;

    /**
     * Reads config.yml and homes.yml from the plugin folder by path. config.yml must contain
     * groups and messages sections, since both are read without a null check. A missing homes.yml
     * loads as an empty configuration.
     */
    public HomeManager(Main main) {
        this.main = main;
        homes = new HashMap<>();
        groups = new HashMap<>();
        messages = new HashMap<>();

        File configFile = new File("plugins//Home//config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        this.blacklist = new ArrayList<>();
        for (String world : config.getStringList("blacklist")) {
            // Stored lower-cased, so a world name compared against this list must be lower-cased
            // too.
            blacklist.add(world.toLowerCase());
        }

        for (String key : config.getConfigurationSection("groups").getKeys(false)) {
            groups.put(key.toLowerCase(), config.getInt("groups." + key));
        }
        delayUse = config.getBoolean("teleport-delay.use");
        // Seconds become ticks at 20 per second: a time of 3 gives 60.
        delayTime = config.getInt("teleport-delay.time") * 20;
        move = config.getBoolean("teleport-delay.move-cancel");
        damage = config.getBoolean("teleport-delay.damage-cancel");
        teleportMessages = config.getBoolean("teleport-delay.messages");
        respawn = config.getBoolean("defaulthome.use");

        homeFile = new File("plugins//Home//homes.yml");
        this.homeConfig = YamlConfiguration.loadConfiguration(homeFile);

        for (String key : config.getConfigurationSection("messages").getKeys(false)) {
            // The '&' colour codes are turned into the form chat uses, so messages are ready to
            // send as stored.
            messages.put(key, ChatColor.translateAlternateColorCodes('&', config.getString("messages." + key)));
        }
    }

    /**
     * Replaces any earlier entry for the player with one read from the section under the player's
     * UUID. Each child key becomes a Home with its stored name and location, and the one flagged
     * default becomes the default home.
     */
    public void loadPlayer(Player player) {
        // run() is called directly rather than scheduled, so the body executes at once on the
        // caller's thread.
        new BukkitRunnable() {

            @Override
            public void run() {
                Map<String, Home> homeMap = new HashMap<>();
                Home defaultHome = null;
                // delHome below needs an entry for this player
                homes.put(player, new PlayerHomes(homeMap, null));
                if (homeConfig.contains(player.getUniqueId().toString())) {
                    for (String key : homeConfig.getConfigurationSection(player.getUniqueId().toString()).getKeys(false)) {
                        // A home whose world is not loaded is skipped and deleted, from memory at
                        // once and from homes.yml by a queued task.
                        if (Bukkit.getWorld(homeConfig.getString(player.getUniqueId().toString() + "." + key + ".location.world")) == null) {
                            delHome(player, key);
                            continue;
                        }
                        homeMap.put(key, new Home(homeConfig.getString(player.getUniqueId().toString() + "." + key + ".name"),
                                new Location(Bukkit.getWorld(homeConfig.getString(player.getUniqueId().toString() + "." + key + ".location.world")),
                                        homeConfig.getDouble(player.getUniqueId().toString() + "." + key + ".location.x"),
                                        homeConfig.getDouble(player.getUniqueId().toString() + "." + key + ".location.y"),
                                        homeConfig.getDouble(player.getUniqueId().toString() + "." + key + ".location.z"),
                                        (float) homeConfig.getDouble(player.getUniqueId().toString() + "." + key + ".location.yaw"),
                                        (float) homeConfig.getDouble(player.getUniqueId().toString() + "." + key + ".location.pitch"))));
                        if (homeConfig.getBoolean(player.getUniqueId().toString() + "." + key + ".default")) {
                            defaultHome = homeMap.get(key);
                        }
                    }
                }
                // homeMap is the same map the placeholder held, so this only adds the default home
                // that was found.
                homes.put(player, new PlayerHomes(homeMap, defaultHome));
            }
        }.run();
    }

    public void unloadPlayer(Player player) {
        homes.remove(player);
    }

    public List<Home> getHomes(Player player) {
        // Returns a new list of the values, so callers can't change the stored map through it;
        // order follows HashMap iteration.
        return new ArrayList<>(homes.get(player).getHomes().values());
    }

    public boolean hasHome(Player player, String name) {
        return homes.get(player).getHomes().containsKey(name.toLowerCase());
    }

    public Home getHome(Player player, String name) {
        // A null name yields null, which setDefaultHome relies on to clear the default.
        if (name == null)
            return null;
        return homes.get(player).getHomes().get(name.toLowerCase());
    }

    public Home getDefaultHome(Player player) {
        return homes.get(player).getDefaultHome();
    }

    public void setHome(Player player, String name) {
        Location location = player.getLocation();
        // Setting an existing name replaces that home in place, so the map size stays the same.
        homes.get(player).getHomes().put(name.toLowerCase(), new Home(name, location));

        // The first home becomes the default. The size is also 1 when the only home is set again,
        // and a default home set again stays the default at its new spot.
        if (homes.get(player).getHomes().size() == 1 || (getDefaultHome(player) != null && getDefaultHome(player).getName().equalsIgnoreCase(name))) {
            setDefaultHome(player, name);
        }

        // homes.yml is written on the main thread in a later tick, with the spot the home was set
        // at. The in-memory change above takes effect at once.
        Bukkit.getScheduler().runTask(main, new Runnable() {

            @Override
            public void run() {
                // Fields are written one by one rather than replacing the section, so a stored
                // default flag on this home survives it being set again.
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".name", name);
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".location.x", location.getX());
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".location.y", location.getY());
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".location.z", location.getZ());
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".location.yaw", location.getYaw());
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".location.pitch", location.getPitch());
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".location.world", location.getWorld().getName());
                saveHomeConfig();
            }
        });
    }

    /**
     * Cancels a pending teleport to this home with the cancel message, clears the default if it is
     * this home, then removes the entry, ignoring case throughout. The whole YAML section is
     * removed by a queued task.
     */
    public void delHome(Player player, String name) {

        if (HomeTeleporter.getHomeTeleporter().containsKey(player) && HomeTeleporter.getHomeTeleporter().get(player).getHome().getName().equalsIgnoreCase(name)) {
            HomeTeleporter.getHomeTeleporter().get(player).stop(true);
        }

        // Clearing here queues the flag removal ahead of the section removal below; an unknown
        // name leaves the map unchanged.
        if (homes.get(player).getDefaultHome() != null && homes.get(player).getDefaultHome().getName().equalsIgnoreCase(name)) {
            setDefaultHome(player, null);
        }

        homes.get(player).getHomes().remove(name.toLowerCase());

        Bukkit.getScheduler().runTask(main, new Runnable() {

            @Override
            public void run() {
                homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase(), null);
                saveHomeConfig();
            }
        });
    }

    /**
     * Points the default at the home called name, or at none when name is null or not found, since
     * getHome then returns null. The queued task drops the previous default's flag and writes true
     * for name. For example, switching from "Base" to "farm" sets base.default to null and
     * farm.default to true.
     */
    public void setDefaultHome(Player player, String name) {
        PlayerHomes playerHomes = homes.get(player);
        // Captured now, because the task runs after the in-memory default has already changed.
        Home oldDefaultHome = playerHomes.getDefaultHome();

        playerHomes.setDefaultHome(getHome(player, name));

        Bukkit.getScheduler().runTask(main, new Runnable() {

            @Override
            public void run() {
                if (oldDefaultHome != null) {
                    homeConfig.set(player.getUniqueId().toString() + "." + oldDefaultHome.getName().toLowerCase() + ".default", null);
                }

                if (name != null) {
                    homeConfig.set(player.getUniqueId().toString() + "." + name.toLowerCase() + ".default", true);
                }

                saveHomeConfig();
            }
        });
    }

    /**
     * Writes the entire homes.yml tree; an IOException is printed and otherwise ignored.
     */
    private void saveHomeConfig() {
        try {
            homeConfig.save(homeFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isDelayUse() {
        return delayUse;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public boolean isMove() {
        return move;
    }

    public boolean isDamage() {
        return damage;
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public Map<String, Integer> getGroups() {
        return groups;
    }

    public boolean isTeleportMessages() {
        return teleportMessages;
    }

    public boolean isRespawn() {
        return respawn;
    }

    /**
     * Prepends the prefix entry; a missing key shows up as the text null through string
     * concatenation.
     */
    public String getMessage(String key) {
        return messages.get("prefix") + messages.get(key);
    }

    public String getDisplay(String key) {
        return messages.get(key);
    }

    public Main getMain() {
        return main;
    }
}
