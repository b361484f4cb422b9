/*
 * Deletes homes. With one argument a player deletes one of their own homes. With two, a sender
 * holding home.delhome.others deletes a home of a named online player. Any other count goes to
 * sendUsage. Tab completion follows the same split, suggesting the sender's own home names for the
 * first argument or the target's for the second.
 */
package de.zaltevia.home.commands;

import de.zaltevia.home.Home;
import de.zaltevia.home.HomeManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class DelhomeCommand extends AHomeCommand implements TabExecutor {
    public DelhomeCommand(HomeManager homeManager) {
        super(homeManager);
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        // Only the own-home branch requires a Player; the two-argument branch never casts the
        // sender, so it also runs from the console.
        if (args.length == 1) {
            if (!(sender instanceof Player)) {
                sendMessage(sender, "commandsender");
                return false;
            }
            Player player = (Player) sender;
            if (!sender.hasPermission("home.delhome")) {
                sendMessage(sender, "noPermission");
                return false;
            }
            if (!getHomeManager().hasHome(player, args[0])) {
                sendMessage(sender, "noHome");
                return false;
            }
            // The Home is fetched before delHome so its stored name is still available for the
            // confirmation after it is removed.
            Home home = getHomeManager().getHome(player, args[0]);
            getHomeManager().delHome(player, args[0]);
            sendMessage(sender, "delhome-delete", new String[] {
                    "%name%", home.getName()
            });
            return true;
        } else if (args.length == 2) {
            if (!sender.hasPermission("home.delhome.others")) {
                sendMessage(sender, "noPermission");
                return false;
            }
            // Bukkit.getPlayer only finds online players, so a player who is offline ends in
            // noPlayer.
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
            getHomeManager().delHome(target, args[1]);
            sendMessage(sender, "delhome-delete-target", new String[] {
                    "%player%", target.getName(),
                    "%name%", home.getName()
            });
            return true;
        } else sendUsage(sender);
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> result = new ArrayList<>();
        if (!(sender instanceof Player)) return result;
        if (args.length == 1) {
            if (sender.hasPermission("home.delhome")) {
                for (Home home : getHomeManager().getHomes((Player) sender)) {
                    if (home.getName().toLowerCase().startsWith(args[0].toLowerCase())) result.add(home.getName());
                }
            }
        } else if (args.length == 2) {
            if (sender.hasPermission("home.delhome.others")) {
                // Nothing is suggested unless the player named in the first argument is online;
                // the lookup is repeated in the loop header.
                if (Bukkit.getPlayer(args[0]) != null) {
                    for (Home home : getHomeManager().getHomes(Bukkit.getPlayer(args[0]))) {
                        if (home.getName().toLowerCase().startsWith(args[1].toLowerCase())) result.add(home.getName());
                    }
                }
            }
        }
        return result;
    }

    private void sendUsage(CommandSender sender) {
        // Holding either delete permission is enough to see delhome-usage; a sender with neither
        // gets noPermission instead.
        if (sender.hasPermission("home.delhome") || sender.hasPermission("home.delhome.others")) sendMessage(sender, "delhome-usage");
        else sendMessage(sender, "noPermission");
    }
}
