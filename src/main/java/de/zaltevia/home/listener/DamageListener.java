/*
 * Bukkit listener that uses the home manager's settings: when its damage option is on, a hurt
 * player's entry in the shared teleporter map is stopped, and when its respawn option is on, a
 * respawning player with a default home is sent there.
 */
package de.zaltevia.home.listener;

import de.zaltevia.home.HomeManager;
import de.zaltevia.home.HomeTeleporter;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class DamageListener implements Listener {

    private final HomeManager homeManager;

    public DamageListener(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            // Only players that have an entry in the static map from HomeTeleporter are affected.
            if (HomeTeleporter.getHomeTeleporter().containsKey(e.getEntity()) && homeManager.isDamage()) {
                HomeTeleporter.getHomeTeleporter().get(e.getEntity()).stop(true);
            }
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        // The null check guards the second lookup on the next line.
        if (homeManager.getDefaultHome(e.getPlayer()) != null && homeManager.isRespawn()) {
            e.setRespawnLocation(homeManager.getDefaultHome(e.getPlayer()).getLocation());
        }
    }
}
