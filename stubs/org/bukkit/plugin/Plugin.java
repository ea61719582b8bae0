// Stand-in (stubs/) of Bukkit's Plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
