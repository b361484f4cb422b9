/*
 * Creates a named home through setHome after checks on sender type, permission, argument count,
 * the per-group home limit, name clash and the world blacklist, in that order.
 */
package de.zaltevia.home.commands;

import de.zaltevia.home.HomeManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SethomeCommand extends AHomeCommand {
    public SethomeCommand(HomeManager homeManager) {
        super(homeManager);
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, "consolesender");
            return false;
        }
        if (!sender.hasPermission("home.sethome")) {
            sendMessage(sender, "noPermission");
            return false;
        }
        if (args.length != 1) {
            sendMessage(sender, "sethome-usage");
            return false;
        }
        Player player = (Player) sender;
        // The limit is checked before the name clash, so a player at the limit gets sethome-max
        // even for a name they already use.
        if (!canSethome(player)) {
            sendMessage(sender, "sethome-max");
            return false;
        }
        if (getHomeManager().hasHome(player, args[0])) {
            sendMessage(sender, "sethome-has");
            return false;
        }
        // The world name is lowercased before the blacklist lookup; home.sethome.blacklist lets a
        // player set homes in listed worlds anyway.
        if (!getHomeManager().getBlacklist().contains(player.getWorld().getName().toLowerCase()) || sender.hasPermission("home.sethome.blacklist")) {
            getHomeManager().setHome(player, args[0]);
            sendMessage(sender, "sethome-set", new String[] {
                    "%name%", args[0]
            });
            return true;
        } else {
            sendMessage(sender, "sethome-blacklist");
            return false;
        }
    }

    /**
     * Takes the highest limit among the groups whose home.sethome.<group> permission the player
     * holds, and -1 means unlimited. E.g. limits 3 and 5 with both permissions and 4 homes: max is
     * 5, and 5 > 4 allows one more. With no matching group max stays 0 and no home can be set.
     */
    private boolean canSethome(Player player) {
        int max = 0;
        for (String key : getHomeManager().getGroups().keySet()) {
            if (player.hasPermission("home.sethome." + key)) {
                if (getHomeManager().getGroups().get(key) == -1) return true;
                else if (getHomeManager().getGroups().get(key) > max) max = getHomeManager().getGroups().get(key);
            }
        }
        return max > getHomeManager().getHomes(player).size();
    }
}
