// Stand-in (stubs/) of Bukkit's Player: name, offline-mode UUID, op, permissions, location, inventory and
// online state; it keeps every chat and action-bar line it receives.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> chat = new ArrayList<>();
    private final List<String> actionBar = new ArrayList<>();
    private boolean op;
    private boolean online;

    public Player(Server server, String name, Location location) {
        super(location);
        this.server = server;
        this.name = name;
        this.uuid = offlineUUID(name);
    }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean hasPlayedBefore() { return true; }
    public boolean isOnline() { return online; }
    public void setOp(boolean op) { this.op = op; }
    public PlayerInventory getInventory() { return inventory; }

    /** A permission set on the player wins; otherwise the server's default for it. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        return set != null ? set : server.permissionDefault(node, op);
    }

    @Override
    public void sendMessage(String message) {
        chat.add(message);
        server.echo(name, message);
    }

    /** Fires PlayerTeleportEvent, then moves unless a handler cancelled it. */
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, location, to);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        location = event.getTo();
        return true;
    }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String text = BaseComponent.toLegacyText(components);
            (position == ChatMessageType.ACTION_BAR ? actionBar : chat).add(text);
            server.echo(name + (position == ChatMessageType.ACTION_BAR ? " action bar" : ""), text);
        }
    }

    // ---- Host means ----

    public void setPermission(String node, boolean value) { permissions.put(node, value); }
    public void setOnline(boolean online) { this.online = online; }
    public List<String> getChat() { return chat; }
    public List<String> getActionBar() { return actionBar; }

    /** Stands the player at that location, as a move that no handler cancelled does. */
    public void setLocation(Location location) { this.location = location; }

    /** Leaves the server: fires PlayerQuitEvent and goes offline. */
    public PlayerQuitEvent quit() {
        PlayerQuitEvent event = new PlayerQuitEvent(this);
        server.getPluginManager().callEvent(event);
        online = false;
        return event;
    }
}
