package de.zaltevia.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the plug-in in the stand-in server, which loads it from plugin.yml in a working folder that
 * each test starts empty.
 */
class HomeTest {

    private Server server;
    private Player steve;

    @BeforeEach
    void start() throws Exception {
        // Clears what an earlier test left, so every test starts with no config.yml and no
        // homes.yml.
        Path plugins = Path.of("plugins");
        if (Files.exists(plugins)) {
            try (Stream<Path> files = Files.walk(plugins)) {
                // Reverse order puts each path after its children, so files go before their
                // folders; Files.delete fails on a folder that is not empty.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        // With V1.0 the enabled plug-in sends nothing to the console, which
        // theUpdateNoticeShowsOnlyForAnotherVersion checks.
        restart("V1.0");
    }

    /** A new server with Steve online before the plug-in is enabled. */
    private void restart(String updateVersion) throws ReflectiveOperationException {
        System.setProperty("stubs.update-version", updateVersion);
        // The constructor points Bukkit at this new server, so every later Bukkit call, and the
        // players and messages it reaches, belong to it.
        server = new Server();
        // Steve joins before the plug-in is enabled, so the plug-in must pick up players already
        // online at enable.
        steve = server.join("Steve");
        server.loadPlugin();
    }

    private void type(CommandSender sender, String command) {
        // The boolean result is dropped; for a command that plugin.yml does not declare, only the
        // assertion that follows shows that nothing ran.
        Bukkit.dispatchCommand(sender, command);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Bukkit.getScheduler().tick();
        }
    }

    private static String last(CommandSender sender) {
        // Throws IndexOutOfBoundsException for a sender that has received no message yet.
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    private static void assertLast(CommandSender sender, String message) {
        // The sender stores messages with colours stripped, so the prefix compares as plain text.
        assertEquals("[Home] " + message, last(sender));
    }

    private YamlConfiguration homesFile() {
        // A missing file gives an empty configuration, so contains answers false instead of
        // throwing.
        return YamlConfiguration.loadConfiguration(new File("plugins/Home/homes.yml"));
    }

    private String entry(Player player, String home) {
        // Homes sit under the player's UUID, then the home key, so entry(steve, "base.name") is
        // the UUID followed by ".base.name".
        return player.getUniqueId() + "." + home;
    }

    private static void assertAt(double x, double y, double z, Player player) {
        Location location = player.getLocation();
        // Comparing lists reports all three coordinates at once when one differs.
        assertEquals(List.of(x, y, z), List.of(location.getX(), location.getY(), location.getZ()));
    }

    @Test
    void enablingWritesTheConfigRegistersTheCommandsAndLoadsOnlinePlayers() {
        assertTrue(new File("plugins/Home/config.yml").isFile());
        CommandSender console = Bukkit.getConsoleSender();
        for (String command : List.of("sethome a", "delhome a", "home a", "homes", "defaulthome a")) {
            type(console, command);
            assertLast(console, "Only players can do that.");
        }
        type(steve, "homes");
        assertLast(steve, "You have no homes.");
        // Alex joins after enable, so this covers the join path rather than the players loaded at
        // enable.
        Player alex = server.join("Alex");
        type(alex, "homes");
        assertLast(alex, "You have no homes.");
    }

    @Test
    void sethomeKeepsTheHomeAndWritesItToHomesYml() {
        server.run("move Steve 10 65 -3");
        type(steve, "sethome Base");
        assertLast(steve, "Home Base set.");
        ticks(1);
        YamlConfiguration file = homesFile();
        // The key is the lower-cased "base" while the stored name keeps "Base" as typed.
        assertEquals("Base", file.getString(entry(steve, "base.name")));
        assertEquals(List.of(10.0, 65.0, -3.0), List.of(file.getDouble(entry(steve, "base.location.x")),
                file.getDouble(entry(steve, "base.location.y")), file.getDouble(entry(steve, "base.location.z"))));
        assertEquals("world", file.getString(entry(steve, "base.location.world")));
        // The first home a player sets becomes the default.
        assertTrue(file.getBoolean(entry(steve, "base.default")));

        // The command refuses a used name, but HomeManager replaces the home, and the default with it.
        HomeManager homeManager = new HomeManager(Main.getPlugin(Main.class));
        // A second manager on the same plug-in; loading Steve first gives it the homes already on
        // disk, so "base" is known when set again.
        homeManager.loadPlayer(steve);
        homeManager.setHome(steve, "other");
        server.run("move Steve 20 64 20");
        homeManager.setHome(steve, "base");
        // 20 rather than 10 shows the default now points at the replacing home.
        assertEquals(20, homeManager.getDefaultHome(steve).getLocation().getX());
    }

    @Test
    void homeCountsDownThenTeleportsAndHomeDirectGoesAtOnce() {
        type(steve, "sethome base");
        server.run("move Steve 100 64 100");
        type(steve, "home base");
        // 100 ticks are five seconds; entries 1 to 5 are the countdown, since entry 0 is the
        // sethome reply.
        ticks(100);
        assertEquals(List.of("[Home] Teleport to base in 5 seconds; do not move.", "[Home] Teleport to base in 4 seconds; do not move.",
                "[Home] Teleport to base in 3 seconds; do not move.", "[Home] Teleport to base in 2 seconds; do not move.",
                "[Home] Teleport to base in 1 second; do not move."), steve.getMessages().subList(1, 6));
        // After the five announced seconds Steve has still not moved.
        assertAt(100, 64, 100, steve);
        ticks(1);
        // The next tick teleports him to the spawn, where base was set.
        assertAt(0.5, 64, 0.5, steve);
        assertLast(steve, "Welcome home at base.");

        server.run("op Steve");
        server.run("move Steve 100 64 100");
        // As op there is no countdown: Steve is back without a tick.
        type(steve, "home base");
        assertAt(0.5, 64, 0.5, steve);
    }

    @Test
    void homeOfAnotherPlayerTeleportsAtOnce() {
        Player alex = server.join("Alex");
        server.run("move Alex 7 70 7");
        type(alex, "sethome Tower");
        server.run("op Steve");
        // Player and home are typed in lower case and still match; the reply uses "Tower" and
        // "Alex" as stored.
        type(steve, "home alex tower");
        assertAt(7, 70, 7, steve);
        assertLast(steve, "Welcome at Tower of Alex.");
    }

    @Test
    void homesListsClickableLinesAndThePlainLinesToTheConsole() {
        type(steve, "sethome base");
        type(steve, "homes");
        // subList(1, 3) skips the sethome reply.
        assertEquals(List.of("[Home] Your homes:", "[Home] - base [teleport] [click: /home base]"), steve.getMessages().subList(1, 3));
        CommandSender console = Bukkit.getConsoleSender();
        type(console, "homes steve");
        // The whole console list is compared, so nothing else reached the console since the server
        // started.
        assertEquals(List.of("[Home] Homes of Steve:", "[Home] - base"), console.getMessages());
    }

    @Test
    void delhomeDeletesOwnAndOtherPlayersHomes() {
        type(steve, "sethome a");
        type(steve, "sethome b");
        // "A" finds "a"; the reply gives the stored name.
        type(steve, "delhome A");
        assertLast(steve, "Home a deleted.");
        type(steve, "home a");
        assertLast(steve, "You have no home of that name.");
        ticks(1);
        assertFalse(homesFile().contains(entry(steve, "a")));

        // The console names the owner first to delete another player's home.
        type(Bukkit.getConsoleSender(), "delhome Steve b");
        assertLast(Bukkit.getConsoleSender(), "Home b of Steve deleted.");
        type(steve, "homes");
        assertLast(steve, "You have no homes.");
        ticks(1);
        assertFalse(homesFile().contains(entry(steve, "b")));
    }

    @Test
    void defaulthomeIsWhereThePlayerRespawns() {
        type(steve, "sethome a");
        server.run("move Steve 30 64 30");
        type(steve, "sethome b");
        // "B" finds "b"; respawning then lands at b's 30 64 30 rather than at a.
        type(steve, "defaulthome B");
        assertLast(steve, "Home b is now your default home.");
        server.run("respawn Steve");
        assertAt(30, 64, 30, steve);
    }

    @Test
    void damageAndMovingABlockCancelTheCountdown() {
        type(steve, "sethome base");
        server.run("move Steve 50 64 50");
        type(steve, "home base");
        // After one tick the first countdown message has gone out, so the damage falls inside a
        // running countdown.
        ticks(1);
        server.run("damage Steve");
        assertLast(steve, "Teleport cancelled.");
        // 120 ticks are well past the 101 a teleport needs, so a missed cancel would show in the
        // location.
        ticks(120);
        assertAt(50, 64, 50, steve);

        type(steve, "home base");
        ticks(1);
        // One block along x is enough to cancel.
        server.run("move Steve 51 64 50");
        ticks(120);
        assertLast(steve, "Teleport cancelled.");
        assertAt(51, 64, 50, steve);

        type(steve, "home base");
        ticks(1);
        server.run("move Steve 51 64 50 world_nether");
        ticks(120);
        assertLast(steve, "Teleport cancelled.");
        assertEquals("world_nether", steve.getWorld().getName());
    }

    @Test
    void homesComeBackAfterARejoinAndARestartWhileUnloadedWorldsAreDropped() throws Exception {
        type(steve, "sethome base");
        ticks(1);
        // Quitting and joining again must bring base back.
        server.run("quit Steve");
        steve = server.join("Steve");
        type(steve, "home base");
        ticks(1);
        assertLast(steve, "Teleport to base in 5 seconds; do not move.");

        YamlConfiguration file = homesFile();
        file.set(entry(steve, "mine.name"), "mine");
        file.set(entry(steve, "mine.location.world"), "mining_world");
        file.save(new File("plugins/Home/homes.yml"));
        // Restarts without clearing the folder, so homes.yml carries over.
        restart("V1.0");
        type(steve, "homes");
        // The whole list is compared: mine is neither listed nor mentioned to Steve.
        assertEquals(List.of("[Home] Your homes:", "[Home] - base [teleport] [click: /home base]"), steve.getMessages());
        ticks(1);
        assertTrue(homesFile().contains(entry(steve, "base")));
        // After a tick the file has lost the home in the missing world but kept base.
        assertFalse(homesFile().contains(entry(steve, "mine")));
    }

    @Test
    void tabCompletionOffersOwnHomesByPrefixIgnoringCase() {
        type(steve, "sethome Base");
        type(steve, "sethome barn");
        type(steve, "sethome cave");
        // Sorted because the order is not part of the check; "B" matches both "Base" and "barn".
        assertEquals(List.of("Base", "barn"), server.getCommand("home").tabComplete(steve, "home", new String[] {"B"}).stream().sorted().toList());
        assertEquals(List.of("barn"), server.getCommand("delhome").tabComplete(steve, "delhome", new String[] {"BAR"}));
        assertEquals(List.of("cave"), server.getCommand("defaulthome").tabComplete(steve, "defaulthome", new String[] {"c"}));
    }

    @Test
    void theUpdateNoticeShowsOnlyForAnotherVersion() throws Exception {
        assertTrue(Bukkit.getConsoleSender().getMessages().isEmpty());
        // Same folder, but the update check now answers a different version.
        restart("V2.0");
        assertTrue(Bukkit.getConsoleSender().getMessages().contains("[Home] An update is available!"));
    }

    @Test
    void permissionsUsagesAndMissingPlayersOrHomesAreRefused() {
        Player alex = server.join("Alex");
        type(alex, "sethome a");
        // Steve is no op, so each form naming another player is refused.
        for (String command : List.of("homes Alex", "home Alex a", "delhome Alex a")) {
            type(steve, command);
            assertLast(steve, "You may not do that.");
        }
        type(steve, "sethome");
        assertLast(steve, "Usage: /sethome <name>");
        type(steve, "home");
        assertLast(steve, "Usage: /home <name> or /home <player> <name>");
        // Two arguments are one too many for homes.
        type(steve, "homes a b");
        assertLast(steve, "Usage: /homes or /homes <player>");
        type(steve, "delhome");
        assertLast(steve, "Usage: /delhome <name> or /delhome <player> <name>");
        type(steve, "defaulthome");
        assertLast(steve, "Usage: /defaulthome <name>");
        type(steve, "defaulthome none");
        assertLast(steve, "You have no home of that name.");

        server.run("op Steve");
        // Unknown names count as players that are not online.
        type(steve, "home Nobody a");
        assertLast(steve, "That player is not online.");
        type(steve, "delhome Alex none");
        assertLast(steve, "Alex has no home of that name.");
        type(steve, "homes Steve");
        // The form naming a player also works on one's own name and answers in the third person.
        assertLast(steve, "Steve has no homes.");
    }

    @Test
    void sethomeKeepsTheGroupLimitNamesAndBlacklist() {
        // The fourth sethome is refused, so three homes is the limit here.
        for (String name : List.of("a", "b", "c", "d")) {
            type(steve, "sethome " + name);
        }
        assertLast(steve, "You have as many homes as you may have.");
        type(steve, "delhome c");
        type(steve, "sethome A");
        // Deleting c made room, but "A" collides with "a" ignoring case.
        assertLast(steve, "You already have a home of that name.");
        // world_the_end refuses homes for a non-op.
        server.run("move Steve 0 64 0 world_the_end");
        type(steve, "sethome end");
        assertLast(steve, "You may not set a home in this world.");

        server.run("op Steve");
        type(steve, "sethome end");
        // As op the end world is allowed, and this fourth home and the fifth below go past the
        // limit.
        assertLast(steve, "Home end set.");
        type(steve, "sethome more");
        assertLast(steve, "Home more set.");
    }

    @Test
    void deletingAHomeCancelsItsTeleportAndClearsTheDefault() {
        server.run("move Steve 10 64 10");
        type(steve, "sethome a");
        server.run("move Steve 20 64 20");
        type(steve, "sethome b");
        type(steve, "home a");
        type(steve, "delhome a");
        // The cancel comes just before the deletion reply, which is last.
        assertEquals("[Home] Teleport cancelled.", steve.getMessages().get(steve.getMessages().size() - 2));
        ticks(120);
        // Steve stays at b, where he stood when he typed home a.
        assertAt(20, 64, 20, steve);

        server.run("respawn Steve");
        // The default was a, the first home; once deleted, respawn falls back to the spawn.
        assertAt(0.5, 64, 0.5, steve);
    }
}
