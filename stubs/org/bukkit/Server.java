// Stand-in (stubs/) of the Minecraft server, in place of Bukkit's Server: the host that loads plug-ins from
// their plugin.yml, keeps worlds, players and permissions, dispatches commands and ticks the scheduler.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File root;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    /** Everyone who has joined, by lower-cased name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final List<String> log = new ArrayList<>();
    /** Where log lines and received messages are echoed; null keeps them quiet. */
    private PrintStream out;

    /** Stands up a server whose plug-in folders lie under root, with the world "world". */
    public Server(File root) {
        this.root = root;
        worlds.put("world", new World("world"));
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public World getWorld(String name) { return worlds.get(name); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player known = players.get(name.toLowerCase());
        if (known != null) return known;
        UUID uuid = Player.offlineUUID(name);
        return new OfflinePlayer() {
            public UUID getUniqueId() { return uuid; }
            public boolean hasPlayedBefore() { return false; }
        };
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    // ---- Host means ----

    public void setOut(PrintStream out) { this.out = out; }

    /** Every log line so far, as "[LEVEL] [Plugin] message". */
    public List<String> getLog() { return log; }

    /** Loads the plug-in that the plugin.yml on the classpath describes: onLoad, then onEnable. */
    public JavaPlugin loadPlugin() throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        addPlugin(plugin, description);
        for (String name : description.getCommands()) commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
        plugin.onLoad();
        plugin.setEnabled(true);
        return plugin;
    }

    /** Makes a plug-in present (enabled) under its description's name, as another plug-in jar would. */
    public void addPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        Handler handler = new Handler() {
            @Override public void publish(LogRecord r) {
                String line = "[" + r.getLevel() + "] [" + description.getName() + "] " + r.getMessage();
                log.add(line);
                if (out != null) out.println(line);
            }
            @Override public void flush() {}
            @Override public void close() {}
        };
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), handler);
        pluginManager.addPlugin(plugin);
    }

    /** Disables every plug-in, as a stop does. */
    public void shutdown() {
        for (Plugin plugin : pluginManager.getPlugins()) ((JavaPlugin) plugin).setEnabled(false);
    }

    /** The player of that name, joining at 0,64,0 in "world" on first use and coming back online after. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(),
                k -> new Player(this, name, new Location(worlds.get("world"), 0, 64, 0)));
        player.setOnline(true);
        return player;
    }

    /** A typed line (without the slash) reaches the command that a plug-in declared. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completion of a partly typed line; a trailing space asks for the next word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A permission nobody set: its plugin.yml default (true, false, op, not op); undeclared, ops only. */
    public boolean permissionDefault(String node, boolean op) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            String def = ((JavaPlugin) plugin).getDescription().getPermissionDefault(node);
            if (def == null) continue;
            return switch (def.toLowerCase()) {
                case "true" -> true;
                case "false" -> false;
                case "not op", "notop", "!op" -> !op;
                default -> op;
            };
        }
        return op;
    }

    /** Runs the scheduler for that many ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Shows a line that someone received, colour codes left out. */
    public void echo(String who, String text) {
        if (out != null) out.println("[" + who + "] " + text.replaceAll("\u00a7.", ""));
    }
}
