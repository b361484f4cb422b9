// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in, the stand-in server and the tests call.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

/**
 * Prints each message it gets, without colours and with its name, and keeps it for tests.
 */
public abstract class CommandSender {

    private final String name;
    private final List<String> messages = new ArrayList<>();

    protected CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    public List<String> getMessages() {
        return messages;
    }

    public abstract boolean hasPermission(String permission);
}
