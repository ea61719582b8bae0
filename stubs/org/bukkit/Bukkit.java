// Stand-in (stubs/) of Bukkit's static gateway: hands each call on to the one running stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    /**
     * Each new stub Server replaces the last one here, whereas Bukkit's own setServer refuses a
     * second server.
     */
    static void setServer(Server running) { server = running; }

    /**
     * This stub matches only an online player's exact name, ignoring case, while Bukkit's
     * getPlayer also accepts an online player whose name starts with the given text.
     */
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayerExact(String name) { return server.getPlayer(name); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
