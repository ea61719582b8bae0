// Stand-in (stubs/) of Bukkit's PluginCommand: a command that a plug-in declared, run through its executor
// and completed through its tab completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {

    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /**
     * Skips Bukkit's enabled and permission checks; an unset executor gives false, where Bukkit
     * falls back to the plugin.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled) sender.sendMessage("Usage: /" + getName());
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
