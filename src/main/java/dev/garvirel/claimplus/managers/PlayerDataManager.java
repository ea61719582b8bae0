package dev.garvirel.claimplus.managers;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.PlayerSelection;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Manages per-player temporary selection data (pos1/pos2) and wand state.
 */
public class PlayerDataManager {

    private final ClaimPlus plugin;
    // Temporary selections (player UUID -> selection)
    private final Map<UUID, PlayerSelection> selections = new HashMap<>();
    // Player data file (currently not read or written)
    private File dataFile;

    public PlayerDataManager(ClaimPlus plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
    }

    // ---------------------------------------------------------------
    // Selection management
    // ---------------------------------------------------------------

    public PlayerSelection getSelection(UUID uuid) {
        // The first lookup creates and stores an empty selection. It stays in memory until
        // clearSelection is called.
        return selections.computeIfAbsent(uuid, k -> new PlayerSelection());
    }

    public void clearSelection(UUID uuid) {
        selections.remove(uuid);
    }

    // ---------------------------------------------------------------
    // Wand check
    // ---------------------------------------------------------------

    public boolean hasWand(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held == null) return false;
        // A wand is identified by material plus the exact colorized display name. Changing either
        // in the config means previously issued wands no longer match.
        if (held.getType() != plugin.getConfigManager().getWandMaterial()) return false;
        if (!held.hasItemMeta()) return false;
        ItemMeta meta = held.getItemMeta();
        // Display names are compared case-sensitively, including colour codes.
        return meta.hasDisplayName()
                && meta.getDisplayName().equals(plugin.getConfigManager().getWandName());
    }

    // ---------------------------------------------------------------
    // Persistence (minimal – selections are ephemeral)
    // ---------------------------------------------------------------

    public void saveData() {
        // Nothing to save; selections are not persisted
    }

    /**
     * Selections live only in memory, so they are lost on restart.
     */
    public void loadData() {
        // Nothing to load
    }
}
