/*
 * Lists homes in chat: with no argument the sender's own, with one argument those of an online
 * player. printHome prints each home as a line with a clickable part that runs the matching /home
 * command. For another player's list the clickable form is used only when the sender is a player
 * who may use home.home.others; otherwise plain homes-content lines are sent.
 */
package de.zaltevia.home.commands;

import de.zaltevia.home.Home;
import de.zaltevia.home.HomeManager;

import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomesCommand extends AHomeCommand {
    public HomesCommand(HomeManager homeManager) {
        super(homeManager);
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                sendMessage(sender, "consolesender");
                return false;
            }
            Player player = (Player) sender;
            if (!sender.hasPermission("home.homes")) {
                sendMessage(sender, "noPermission");
                return false;
            }
            List<Home> homes = getHomeManager().getHomes(player);
            if (homes.isEmpty()) {
                sendMessage(sender, "homes-empty");
                return false;
            }
            // The title is sent directly through getMessage, as it has no placeholders to fill.
            sender.sendMessage(getHomeManager().getMessage("homes-title"));
            for (Home home : homes) {
                // Clicking runs "/home <name>", the one-argument form of the home command.
                printHome(player, home, "/home " + home.getName());
            }
            return true;
        } else if (args.length == 1) {
            if (!sender.hasPermission("home.homes.others")) {
                sendMessage(sender, "noPermission");
                return true;
            }
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sendMessage(sender, "noPlayer");
                return false;
            }
            List<Home> homes = getHomeManager().getHomes(target);
            if (homes.isEmpty()) {
                sendMessage(sender, "homes-empty-target", new String[] {
                        "%player%", target.getName()
                });
                return false;
            }
            sendMessage(sender, "homes-title-target", new String[] {
                    "%player%", target.getName()
            });
            // The click would run "/home <player> <name>", which the home command accepts only
            // with home.home.others, and spigot() chat needs a Player, hence both checks.
            if (sender.hasPermission("home.home.others") && sender instanceof Player) {
                Player player = (Player) sender;
                for (Home home : homes) {
                    // args[0] is used as typed, so the click command names the player the way the
                    // sender entered it.
                    printHome(player, home, "/home " + args[0] + " " + home.getName());
                }
            } else {
                for (Home home : homes) {
                    sendMessage(sender, "homes-content", new String[] {
                            "%name%", home.getName()
                    });
                }
            }
            return true;
        } else sendUsage(sender);
        return false;
    }

    private void sendUsage(CommandSender sender) {
        if (sender.hasPermission("home.homes") || sender.hasPermission("home.homes.others")) sendMessage(sender, "homes-usage");
        else sendMessage(sender, "noPermission");
    }

    /**
     * The text part is homes-content with %name% filled in, and the appended display part carries
     * the RUN_COMMAND click event, so clicking that part runs the command.
     */
    private void printHome(Player player, Home home, String command) {
        TextComponent text = new TextComponent(getHomeManager().getMessage("homes-content").replace("%name%", home.getName()));
        TextComponent display = new TextComponent(getHomeManager().getDisplay("homes-teleport"));
        display.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        text.addExtra(display);
        player.spigot().sendMessage(text);
    }
}
