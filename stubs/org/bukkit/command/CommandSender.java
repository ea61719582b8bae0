// Stand-in (stubs/) of Bukkit's CommandSender: whoever types a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String name);
    String getName();
}
