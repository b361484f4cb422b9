/*
 * Base for the home commands: Bukkit calls onCommand, which hands the sender and arguments to the
 * subclass's execute. The subclasses reply through the sendMessage helpers, which look up text by
 * key in the shared HomeManager.
 */
package de.zaltevia.home.commands;

import de.zaltevia.home.HomeManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public abstract class AHomeCommand implements CommandExecutor {

    private final HomeManager homeManager;

    public AHomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // The boolean goes straight back to Bukkit, where false also makes it show the command's
        // configured usage.
        return this.execute(commandSender, args);
    }

    public abstract boolean execute(CommandSender sender, String[] args);

    public void sendMessage(CommandSender sender, String key) {
        sender.sendMessage(this.homeManager.getMessage(key));
    }

    public void sendMessage(CommandSender sender, String key, String[] replace) {
        String msg = this.homeManager.getMessage(key);
        // replace is read as target/replacement pairs, so it needs an even length, e.g. {"%name%",
        // "base"} fills %name% with base.
        for (int i = 0; i < replace.length; i+=2) msg = msg.replace(replace[i], replace[i + 1]);
        sender.sendMessage(msg);
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }
}
