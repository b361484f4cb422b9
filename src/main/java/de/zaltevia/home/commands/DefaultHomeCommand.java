/*
 * Lets a player mark one of their existing homes as the default. execute checks sender type,
 * permission, argument count and that the home exists, in that order, before calling
 * setDefaultHome. Tab completion offers the player's own home names.
 */
package de.zaltevia.home.commands;

import de.zaltevia.home.Home;
import de.zaltevia.home.HomeManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class DefaultHomeCommand extends AHomeCommand implements TabExecutor {
    public DefaultHomeCommand(HomeManager homeManager) {
        super(homeManager);
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, "commandsender");
            return false;
        }
        if (!sender.hasPermission("home.defaulthome")) {
            sendMessage(sender, "noPermission");
            return false;
        }
        // Exactly one argument, the home name, is accepted; any other count gets the usage
        // message.
        if (args.length != 1) {
            sendMessage(sender, "defaulthome-usage");
            return false;
        }
        Player player = (Player) sender;
        if (!getHomeManager().hasHome(player, args[0])) {
            sendMessage(sender, "noHome");
            return false;
        }
        getHomeManager().setDefaultHome(player, args[0]);
        // The reply uses the name stored on the Home rather than the typed argument, so it shows
        // the home as it was saved.
        sendMessage(sender, "defaulthome-set", new String[] {
                "%name%", getHomeManager().getHome(player, args[0]).getName()
        });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> result = new ArrayList<>();
        if (!(sender instanceof Player)) return result;
        if (args.length == 1 && sender.hasPermission("home.defaulthome")) {
            for (Home home : getHomeManager().getHomes((Player) sender)) {
                // Matching is a case-insensitive prefix test: typing "ba" offers both "Base" and
                // "barn", and each suggestion keeps its stored spelling.
                if (home.getName().toLowerCase().startsWith(args[0].toLowerCase())) result.add(home.getName());
            }
        }
        return result;
    }
}
