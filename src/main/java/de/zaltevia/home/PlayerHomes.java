/*
 * Holds one player's homes, keyed by lower-cased name, and which of them is the default. The map
 * is stored and returned as given, so HomeManager changes it in place.
 */
package de.zaltevia.home;

import java.util.Map;

public class PlayerHomes {

    private final Map<String, Home> homes;
    private Home defaultHome;

    public PlayerHomes(Map<String, Home> homes, Home defaultHome) {
        this.homes = homes;
        this.defaultHome = defaultHome;
    }

    public Map<String, Home> getHomes() {
        return homes;
    }

    public Home getDefaultHome() {
        return defaultHome;
    }

    public void setDefaultHome(Home defaultHome) {
        this.defaultHome = defaultHome;
    }
}
