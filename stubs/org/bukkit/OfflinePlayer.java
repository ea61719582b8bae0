// Stand-in (stubs/) of Bukkit's OfflinePlayer: a player known by name and UUID, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    boolean hasPlayedBefore();
}
