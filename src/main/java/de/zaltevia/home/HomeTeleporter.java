/*
 * Runs one player's teleport to a home, either at once or after a tick-counted delay that moving
 * can cancel. A static map holds at most one pending teleporter per player. The constructor
 * silently stops any earlier one before registering itself, and stop or teleport removes the
 * entry. HomeManager.delHome uses the map to cancel a teleport whose home is deleted.
 */
package de.zaltevia.home;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HomeTeleporter {

    private static final Map<Player, HomeTeleporter> homeTeleporter = new HashMap<>();
    private final HomeManager homeManager;

    private final Player player;
    /**
     * Where the player stood when the teleporter was created; movement is measured from here.
     */
    private final Location location;
    private final Home home;
    private int taskId;
    private int count;

    public HomeTeleporter(HomeManager homeManager, Player player, Home home) {
        this.homeManager = homeManager;

        if (homeTeleporter.containsKey(player)) {
            // stop removes the old entry from the map, so the put below must come after it or the
            // new teleporter would be dropped too.
            homeTeleporter.get(player).stop(false);
        }
        homeTeleporter.put(player, this);

        this.player = player;
        this.home = home;

        this.location = player.getLocation();
    }

    public void start() {
        // The delay applies only when it is enabled and the player lacks home.direct; otherwise
        // the teleport happens immediately.
        if (homeManager.isDelayUse() && !player.hasPermission("home.direct")) {
            count = homeManager.getDelayTime();
            // Runs every tick starting now, counting down from delayTime. With 60 ticks the body
            // runs for counts 60 down to 0, so the teleport lands about three seconds later.
            taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getPlugin(Main.class), new Runnable() {

                @Override
                public void run() {
                    if (!homeManager.isTeleportMessages()) {
                        // With per-second messages off, only the first run announces the total,
                        // for example 60 ticks as 3 seconds.
                        if (homeManager.getDelayTime() == count) {
                            player.sendMessage(homeManager.getMessage("home-teleport-delay-seconds").replace("%seconds%", (count / 20) + "").replace("%name%", home.getName()));
                        }
                    } else {
                        // Otherwise each whole second is announced: counts 60 and 40 say 3 and 2
                        // seconds, 20 uses the singular message, and 0 says nothing.
                        if (count % 20 == 0 && count > 0) {
                            if (count == 20) {
                                player.sendMessage(homeManager.getMessage("home-teleport-delay-second").replace("%name%", home.getName()));
                            } else {
                                player.sendMessage(homeManager.getMessage("home-teleport-delay-seconds").replace("%seconds%", (count / 20) + "").replace("%name%", home.getName()));
                            }
                        }
                    }

                    // Moving one block or more from the starting spot, or to another world, cancels
                    // the teleport.
                    if (homeManager.isMove() && (!player.getWorld().equals(location.getWorld()) || player.getLocation().distance(location) >= 1)) {
                        stop(true);
                        return;
                    }

                    if (count == 0) {
                        // Cancelled before teleporting so the task never runs again; the decrement
                        // that follows has no effect.
                        Bukkit.getScheduler().cancelTask(taskId);
                        teleport();
                    }

                    count--;
                }
            }, 0, 1);
        } else {
            teleport();
        }
    }

    public void stop(boolean message) {
        homeTeleporter.remove(player);
        Bukkit.getScheduler().cancelTask(taskId);
        if (message) {
            player.sendMessage(homeManager.getMessage("home-cancel"));
        }
    }

    public Home getHome() {
        return home;
    }

    private void teleport() {
        // Removed first, so the player no longer counts as having a pending teleport.
        homeTeleporter.remove(player);
        player.teleport(home.getLocation());
        player.sendMessage(homeManager.getMessage("home-teleport").replace("%name%", home.getName()));
    }

    public static Map<Player, HomeTeleporter> getHomeTeleporter() {
        return homeTeleporter;
    }
}
