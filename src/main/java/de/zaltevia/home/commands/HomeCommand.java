/*
 * Teleports the sender to a home. Every path needs a Player sender. With one argument the target
 * is one of the sender's own homes, reached through a HomeTeleporter. With two arguments it is a
 * home of another online player. Tab completion follows the same argument split and permissions.
 */
package de.zaltevia.home.commands;

import de.zaltevia.home.Home;
import de.zaltevia.home.HomeManager;
import de.zaltevia.home.HomeTeleporter;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class HomeCommand extends AHomeCommand implements TabExecutor {
    public HomeCommand(HomeManager homeManager) {
        super(homeManager);
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, "commandsender");
            return false;
        }
        Player player = (Player) sender;
        if (args.length == 1) {
            if (!sender.hasPermission("home.home")) {
                sendMessage(sender, "noPermission");
                return false;
            }
            if (!getHomeManager().hasHome(player, args[0])) {
                sendMessage(sender, "noHome");
                return false;
            }
            // The own-home case hands the teleport to HomeTeleporter.start, and no confirmation is
            // sent from here.
            new HomeTeleporter(getHomeManager(), player, getHomeManager().getHome(player, args[0])).start();
            return true;
        } else if (args.length == 2) {
            if (!sender.hasPermission("home.home.others")) {
                sendMessage(sender, "noPermission");
                return false;
            }
            // Bukkit.getPlayer only finds online players, so the homes of an offline player cannot
            // be reached this way.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sendMessage(sender, "noPlayer");
                return false;
            }
            if (!getHomeManager().hasHome(target, args[1])) {
                sendMessage(sender, "noHomeTarget", new String[] {
                        "%player%", target.getName()
                });
                return false;
            }
            Home home = getHomeManager().getHome(target, args[1]);
            // Unlike the own-home case, this teleports at once with player.teleport and sends
            // home-teleport-target itself.
            player.teleport(home.getLocation());
            sendMessage(sender, "home-teleport-target", new String[] {
                    "%player%", target.getName(),
                    "%name%", home.getName()
            });
            return true;
        } else sendUsage(sender);
        return false;
    }

    private void sendUsage(CommandSender sender) {
        // Either permission is enough to see home-usage; with neither the sender gets
        // noPermission.
        if (sender.hasPermission("home.home") || sender.hasPermission("home.home.others")) sendMessage(sender, "home-usage");
        else sendMessage(sender, "noPermission");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> result = new ArrayList<>();
        if (!(sender instanceof Player)) return result;
        if (args.length == 1) {
            if (sender.hasPermission("home.home")) {
                for (Home home : getHomeManager().getHomes((Player) sender)) {
                    // Case-insensitive prefix match against the sender's own home names, e.g. "ho"
                    // offers "Home" and "house".
                    if (home.getName().toLowerCase().startsWith(args[0].toLowerCase())) result.add(home.getName());
                }
            }
        } else if (args.length == 2) {
            if (sender.hasPermission("home.home.others")) {
                // Suggestions for the second argument come from the player named in the first, and
                // only while that player is online.
                if (Bukkit.getPlayer(args[0]) != null) {
                    for (Home home : getHomeManager().getHomes(Bukkit.getPlayer(args[0]))) {
                        if (home.getName().toLowerCase().startsWith(args[1].toLowerCase())) result.add(home.getName());
                    }
                }
            }
        }
        return result;
    }
}
