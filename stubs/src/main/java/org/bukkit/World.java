// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in, the stand-in server and the tests call.
package org.bukkit;

public final class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
