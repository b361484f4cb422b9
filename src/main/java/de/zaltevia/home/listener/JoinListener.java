/*
 * Bukkit listener that ties each player's home data to their session: the manager loads it on join
 * and unloads it on quit.
 */
package de.zaltevia.home.listener;

import de.zaltevia.home.HomeManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinListener implements Listener {

    private final HomeManager homeManager;

    public JoinListener(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        this.homeManager.loadPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // This matches the load in onJoin, so every quit undoes that player's join.
        this.homeManager.unloadPlayer(event.getPlayer());
    }


}
