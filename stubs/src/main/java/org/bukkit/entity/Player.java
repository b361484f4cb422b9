// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in, the stand-in server and the tests call.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements Entity {

    private Location location;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    /**
     * The offline-mode id, so the same name is the same player after a rejoin or a restart.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * The player walks there.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public void teleport(Location location) {
        this.location = location;
        System.out.println(getName() + " was teleported to " + location);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasPermission(getName(), permission);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        /**
         * Shows the text, and after each clickable part the command its click runs.
         */
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder(BaseComponent.toLegacyText(components));
            appendClicks(text, List.of(components));
            Player.this.sendMessage(text.toString());
        }

        private void appendClicks(StringBuilder text, List<BaseComponent> components) {
            for (BaseComponent component : components) {
                if (component.getClickEvent() != null) {
                    text.append(" [click: ").append(component.getClickEvent().getValue()).append("]");
                }
                if (component.getExtra() != null) {
                    appendClicks(text, component.getExtra());
                }
            }
        }
    }
}
