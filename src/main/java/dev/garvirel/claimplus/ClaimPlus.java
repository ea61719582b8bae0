/*
 * Main plugin class. On load it notes whether WorldGuard is present. On enable it builds the
 * config, claim and player-data managers, loads claims and player data, then binds the two
 * commands and registers five listeners, each given this plugin so they reach the managers through
 * its getters. On disable and on reload the managers save their data. It also holds the set of
 * players in admin-bypass mode, which exists only in memory.
 */
package dev.garvirel.claimplus;

import dev.garvirel.claimplus.commands.ClaimAdminCommand;
import dev.garvirel.claimplus.commands.ClaimPlusCommand;
import dev.garvirel.claimplus.listeners.BlockListener;
import dev.garvirel.claimplus.listeners.EntityListener;
import dev.garvirel.claimplus.listeners.EnvironmentListener;
import dev.garvirel.claimplus.listeners.PlayerListener;
import dev.garvirel.claimplus.listeners.WandListener;
import dev.garvirel.claimplus.managers.ClaimManager;
import dev.garvirel.claimplus.managers.ConfigManager;
import dev.garvirel.claimplus.managers.PlayerDataManager;
import dev.garvirel.claimplus.utils.WorldGuardHook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class ClaimPlus extends JavaPlugin {

    /**
     * Set in both onLoad and onEnable, so getInstance returns null until onLoad has run.
     */
    private static ClaimPlus instance;

    private ClaimManager claimManager;
    private PlayerDataManager playerDataManager;
    private ConfigManager configManager;
    /**
     * Stays null when WorldGuard was absent at load time, which is exactly what hasWorldGuard
     * reports.
     */
    private WorldGuardHook worldGuardHook;

    /** Players currently in admin-bypass mode */
    private final Set<UUID> bypassPlayers = new HashSet<>();

    @Override
    public void onLoad() {
        instance = this;
        // WorldGuard integration — detected at load time
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            worldGuardHook = new WorldGuardHook();
            getLogger().info("WorldGuard detected - integration enabled.");
        }
    }

    @Override
    public void onEnable() {
        instance = this;
        // Writes the bundled default config only when no config file exists yet, so an edited file
        // is left untouched.
        saveDefaultConfig();

        configManager = new ConfigManager(this);
        claimManager = new ClaimManager(this);
        playerDataManager = new PlayerDataManager(this);

        // Data is loaded before any command or listener is registered, so no handler can fire
        // against managers that have not loaded yet.
        claimManager.loadClaims();
        playerDataManager.loadData();

        // Register commands
        ClaimPlusCommand cpCmd = new ClaimPlusCommand(this);
        // getCommand returns null for a command not declared in the plugin descriptor, so
        // claimplus and claimadmin must both be declared there. A single object serves as both
        // executor and tab completer.
        getCommand("claimplus").setExecutor(cpCmd);
        getCommand("claimplus").setTabCompleter(cpCmd);

        ClaimAdminCommand caCmd = new ClaimAdminCommand(this);
        getCommand("claimadmin").setExecutor(caCmd);
        getCommand("claimadmin").setTabCompleter(caCmd);

        // Register listeners
        getServer().getPluginManager().registerEvents(new BlockListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new EntityListener(this), this);
        getServer().getPluginManager().registerEvents(new EnvironmentListener(this), this);
        getServer().getPluginManager().registerEvents(new WandListener(this), this);

        getLogger().info("ClaimPlus v" + getDescription().getVersion() + " enabled by Jordan Vale!");
    }

    @Override
    public void onDisable() {
        // onDisable can run after an enable that failed partway, when these fields may still be
        // null, hence the checks.
        if (claimManager != null) claimManager.saveClaims();
        if (playerDataManager != null) playerDataManager.saveData();
        getLogger().info("ClaimPlus disabled. All claims saved.");
    }

    public void reload() {
        // Bukkit's config is re-read before ConfigManager reloads. Claims and player data are each
        // saved before being loaded again, so each reload reads back what memory held a moment
        // earlier.
        reloadConfig();
        configManager.reload();
        claimManager.saveClaims();
        claimManager.loadClaims();
        playerDataManager.saveData();
        playerDataManager.loadData();
    }

    // Getters

    public static ClaimPlus getInstance() { return instance; }
    public ClaimManager getClaimManager() { return claimManager; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public ConfigManager getConfigManager() { return configManager; }
    public WorldGuardHook getWorldGuardHook() { return worldGuardHook; }
    public boolean hasWorldGuard() { return worldGuardHook != null; }

    // Bypass toggle

    public Set<UUID> getBypassPlayers() { return bypassPlayers; }
    public boolean isBypassing(UUID uuid) { return bypassPlayers.contains(uuid); }

    /**
     * Flips membership: an absent UUID is added and a present one removed, so two calls restore
     * the original state. Nothing in this class saves the set, so every bypass ends at a restart.
     */
    public void toggleBypass(UUID uuid) {
        if (bypassPlayers.contains(uuid)) {
            bypassPlayers.remove(uuid);
        } else {
            bypassPlayers.add(uuid);
        }
    }
}
