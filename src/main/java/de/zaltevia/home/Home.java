package de.zaltevia.home;

import org.bukkit.Location;

/**
 * A home: its name as typed and the location it points at.
 */
public class Home {

    private final String name;
    private final Location location;

    public Home(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }
}
