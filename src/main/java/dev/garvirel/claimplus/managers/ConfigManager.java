/*
 * Copies the plugin's config into plain fields at construction and again on each reload, with a
 * fallback value for every scalar setting whose key is absent. Callers read claim block limits,
 * which flags are enabled and their starting values, chat messages, wand identity, WorldGuard and
 * border display options and minimum claim size from it. Only the per-player limit overrides are
 * written back, updating both the in-memory map and the config before saving. Messages and the
 * wand name are returned with & color codes turned into §.
 */
package dev.garvirel.claimplus.managers;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.FlagValue;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages all config-based settings.
 */
public class ConfigManager {

    private final ClaimPlus plugin;

    private int defaultMaxBlocks;
    private int vipMaxBlocks;
    /**
     * Holds lowercased names, so lookups must pass lowercase names to match.
     */
    private Set<String> vipPlayers;
    private Map<String, Integer> playerOverrides;
    /**
     * Per-flag booleans from the features section; flags not put here read as true through
     * isFeatureAllowed.
     */
    private Map<ClaimFlag, Boolean> allowedFeatures;
    /**
     * Starting value for each flag on new claims and for flags a loaded claim lacks; flags not put
     * here read as DENY through getDefaultFlag.
     */
    private Map<ClaimFlag, FlagValue> defaultFlags;
    private Map<String, String> messages;
    private Material wandMaterial;
    private String wandName;
    private boolean respectWorldGuard;
    private boolean preventClaimInWGRegion;
    private int minClaimX;
    private int minClaimZ;
    private boolean useActionBar;
    private boolean highlightBorders;

    public ConfigManager(ClaimPlus plugin) {
        this.plugin = plugin;
        load();
    }

    public void reload() {
        load();
    }

    /**
     * Every collection is replaced with a new instance rather than cleared, so maps handed out
     * earlier by getVipPlayers or getPlayerOverrides keep their old contents after a reload.
     */
    private void load() {
        FileConfiguration cfg = plugin.getConfig();

        // Limits
        defaultMaxBlocks = cfg.getInt("claim-limits.default-max-blocks", 10000);
        vipMaxBlocks = cfg.getInt("claim-limits.vip-max-blocks", 50000);

        vipPlayers = new HashSet<>();
        List<String> vipList = cfg.getStringList("claim-limits.vip-players");
        // Names are lowercased on load, so Steve in the list is stored as steve.
        for (String s : vipList) vipPlayers.add(s.toLowerCase());

        playerOverrides = new HashMap<>();
        if (cfg.isConfigurationSection("claim-limits.player-overrides")) {
            for (String key : cfg.getConfigurationSection("claim-limits.player-overrides").getKeys(false)) {
                // The stored key is lowercased so an entry Steve: 2000 matches a lookup for steve,
                // while the value is read with the original key because config paths are
                // case-sensitive.
                playerOverrides.put(key.toLowerCase(), cfg.getInt("claim-limits.player-overrides." + key));
            }
        }

        // Allowed features
        allowedFeatures = new EnumMap<>(ClaimFlag.class);
        allowedFeatures.put(ClaimFlag.BLOCK_BREAK, cfg.getBoolean("features.allow-block-break-flag", true));
        allowedFeatures.put(ClaimFlag.BLOCK_PLACE, cfg.getBoolean("features.allow-block-place-flag", true));
        // PVP is the only feature listed here that defaults to off; every other one defaults to
        // allowed.
        allowedFeatures.put(ClaimFlag.PVP, cfg.getBoolean("features.allow-pvp-flag", false));
        allowedFeatures.put(ClaimFlag.EXPLOSIONS, cfg.getBoolean("features.allow-explosion-flag", true));
        allowedFeatures.put(ClaimFlag.FIRE_SPREAD, cfg.getBoolean("features.allow-fire-spread-flag", true));
        allowedFeatures.put(ClaimFlag.FLUID_FLOW, cfg.getBoolean("features.allow-fluid-flow-flag", true));
        allowedFeatures.put(ClaimFlag.MOB_SPAWNING, cfg.getBoolean("features.allow-mob-spawning-flag", true));
        allowedFeatures.put(ClaimFlag.CHEST_ACCESS, cfg.getBoolean("features.allow-chest-access-flag", true));
        allowedFeatures.put(ClaimFlag.INTERACT, cfg.getBoolean("features.allow-interact-flag", true));
        allowedFeatures.put(ClaimFlag.ITEM_DROP, cfg.getBoolean("features.allow-item-drop-flag", true));
        allowedFeatures.put(ClaimFlag.ITEM_PICKUP, cfg.getBoolean("features.allow-item-pickup-flag", true));
        allowedFeatures.put(ClaimFlag.CREEPER_EXPLOSION, cfg.getBoolean("features.allow-creeper-explosion-flag", true));
        allowedFeatures.put(ClaimFlag.TNT, cfg.getBoolean("features.allow-tnt-flag", true));

        // Default flags
        defaultFlags = new EnumMap<>(ClaimFlag.class);
        // Each string goes through FlagValue.fromString; the literal defaults apply only when the
        // key is absent.
        defaultFlags.put(ClaimFlag.BLOCK_BREAK, FlagValue.fromString(cfg.getString("default-flags.block-break", "DENY")));
        defaultFlags.put(ClaimFlag.BLOCK_PLACE, FlagValue.fromString(cfg.getString("default-flags.block-place", "DENY")));
        defaultFlags.put(ClaimFlag.PVP, FlagValue.fromString(cfg.getString("default-flags.pvp", "ALLOW")));
        defaultFlags.put(ClaimFlag.EXPLOSIONS, FlagValue.fromString(cfg.getString("default-flags.explosions", "DENY")));
        defaultFlags.put(ClaimFlag.FIRE_SPREAD, FlagValue.fromString(cfg.getString("default-flags.fire-spread", "DENY")));
        defaultFlags.put(ClaimFlag.FLUID_FLOW, FlagValue.fromString(cfg.getString("default-flags.fluid-flow", "DENY")));
        defaultFlags.put(ClaimFlag.MOB_SPAWNING, FlagValue.fromString(cfg.getString("default-flags.mob-spawning", "ALLOW")));
        defaultFlags.put(ClaimFlag.CHEST_ACCESS, FlagValue.fromString(cfg.getString("default-flags.chest-access", "DENY")));
        defaultFlags.put(ClaimFlag.INTERACT, FlagValue.fromString(cfg.getString("default-flags.interact", "DENY")));
        defaultFlags.put(ClaimFlag.ITEM_DROP, FlagValue.fromString(cfg.getString("default-flags.item-drop", "ALLOW")));
        defaultFlags.put(ClaimFlag.ITEM_PICKUP, FlagValue.fromString(cfg.getString("default-flags.item-pickup", "ALLOW")));
        defaultFlags.put(ClaimFlag.CREEPER_EXPLOSION, FlagValue.fromString(cfg.getString("default-flags.creeper-explosion", "DENY")));
        defaultFlags.put(ClaimFlag.TNT, FlagValue.fromString(cfg.getString("default-flags.tnt", "DENY")));

        // Messages
        messages = new HashMap<>();
        // Every key under messages is copied as-is, including prefix, which getMessage prepends.
        if (cfg.isConfigurationSection("messages")) {
            for (String key : cfg.getConfigurationSection("messages").getKeys(false)) {
                messages.put(key, cfg.getString("messages." + key));
            }
        }

        // Wand
        String matStr = cfg.getString("wand.material", "GOLDEN_AXE");
        try {
            // Uppercasing lets golden_axe match the enum constant; any failure, such as an unknown
            // material name, falls back to GOLDEN_AXE.
            wandMaterial = Material.valueOf(matStr.toUpperCase());
        } catch (Exception e) {
            wandMaterial = Material.GOLDEN_AXE;
        }
        wandName = cfg.getString("wand.name", "&bClaim &3Wand");

        // WorldGuard
        respectWorldGuard = cfg.getBoolean("worldguard.respect-worldguard", true);
        preventClaimInWGRegion = cfg.getBoolean("worldguard.prevent-claim-in-wg-region", true);

        // Min size
        minClaimX = cfg.getInt("min-claim-size.x", 3);
        minClaimZ = cfg.getInt("min-claim-size.z", 3);

        useActionBar = cfg.getBoolean("use-actionbar-for-border", true);
        highlightBorders = cfg.getBoolean("highlight-borders", true);
    }

    public int getMaxBlocks(String playerNameLower, boolean hasVipPermission) {
        // Precedence is override, then VIP by permission or listed name, then default: with steve
        // overridden to 2000 and a VIP limit of 50000, steve gets 2000 even with VIP permission.
        // The name must already be lowercase, since both lookups use lowercased keys.
        if (playerOverrides.containsKey(playerNameLower)) {
            return playerOverrides.get(playerNameLower);
        }
        if (hasVipPermission || vipPlayers.contains(playerNameLower)) {
            return vipMaxBlocks;
        }
        return defaultMaxBlocks;
    }

    /** Sets a per-player block limit override and persists it to config. */
    public void setPlayerOverride(String playerNameLower, int blocks) {
        // The key is stored as given, so callers must pass lowercase for getMaxBlocks to find it;
        // writing it to the config keeps the override across reloads.
        playerOverrides.put(playerNameLower, blocks);
        plugin.getConfig().set("claim-limits.player-overrides." + playerNameLower, blocks);
        plugin.saveConfig();
    }

    /** Removes a per-player block limit override and persists the change. */
    public void removePlayerOverride(String playerNameLower) {
        playerOverrides.remove(playerNameLower);
        // Setting the path to null removes the key from the config.
        plugin.getConfig().set("claim-limits.player-overrides." + playerNameLower, null);
        plugin.saveConfig();
    }

    public String getMessage(String key) {
        String prefix = messages.getOrDefault("prefix", "&8[&bClaim&3Plus&8] ");
        // A missing key yields a visible placeholder instead of null: key foo gives the prefix
        // plus &cMissing message: foo, then colorized.
        String msg = messages.getOrDefault(key, "&cMissing message: " + key);
        return colorize(prefix + msg);
    }

    public String getRawMessage(String key) {
        // Unlike getMessage, no prefix is added and & codes are left unconverted.
        return messages.getOrDefault(key, "&cMissing message: " + key);
    }

    private String colorize(String s) {
        // Replaces every &, including any meant as plain text, so &bClaim &3Wand becomes §bClaim
        // §3Wand.
        return s.replace("&", "§");
    }

    public int getDefaultMaxBlocks() { return defaultMaxBlocks; }
    public int getVipMaxBlocks() { return vipMaxBlocks; }
    /**
     * Returns the live set, not a copy, so changes made by callers affect getMaxBlocks until the
     * next load replaces it.
     */
    public Set<String> getVipPlayers() { return vipPlayers; }
    /**
     * Unlisted flags count as allowed, and unlisted defaults fall back to DENY.
     */
    public boolean isFeatureAllowed(ClaimFlag flag) { return allowedFeatures.getOrDefault(flag, true); }
    public FlagValue getDefaultFlag(ClaimFlag flag) { return defaultFlags.getOrDefault(flag, FlagValue.DENY); }
    public Material getWandMaterial() { return wandMaterial; }
    /**
     * PlayerDataManager.hasWand compares a held item's display name with this converted value, so
     * wand items must carry the § form.
     */
    public String getWandName() { return colorize(wandName); }
    public boolean isRespectWorldGuard() { return respectWorldGuard; }
    public boolean isPreventClaimInWGRegion() { return preventClaimInWGRegion; }
    public int getMinClaimX() { return minClaimX; }
    public int getMinClaimZ() { return minClaimZ; }
    public boolean isUseActionBar() { return useActionBar; }
    public boolean isHighlightBorders() { return highlightBorders; }

    public Map<String, Integer> getPlayerOverrides() {
        // Returns the live map, so a caller's changes take effect in getMaxBlocks without being
        // saved to the config.
        return playerOverrides;
    }
}
