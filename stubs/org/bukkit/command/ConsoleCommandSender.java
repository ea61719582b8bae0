// Stand-in (stubs/) of Bukkit's ConsoleCommandSender: the server console, which may use any command and keeps
// every line it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {

    private final Server server;
    private final List<String> received = new ArrayList<>();

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        server.echo(getName(), message);
    }

    @Override public boolean hasPermission(String name) { return true; }
    @Override public String getName() { return "CONSOLE"; }

    /** Host means: every line the console received. */
    public List<String> getReceived() { return received; }
}
