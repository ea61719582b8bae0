/*
 * Keeps every claim in memory, indexed both by its eight-character ID and by owner UUID, and
 * mirrors that state to claims.yml in the plugin data folder. createClaim and deleteClaim update
 * both maps and then call saveClaims, which rebuilds the whole file from memory. loadClaims
 * empties both maps and refills them from the file, so lookups reflect saved claims only after it
 * has run. Lookups by location, column or region scan all claims one by one, while owner queries
 * go through the ID index. Flags a claim does not get from the file take the ConfigManager
 * default.
 */
package dev.garvirel.claimplus.managers;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.ClaimRegion;
import dev.garvirel.claimplus.models.FlagValue;
import dev.garvirel.claimplus.models.MemberPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages all claim CRUD operations and persistence via YAML.
 */
public class ClaimManager {

    private final ClaimPlus plugin;
    // Key: claim ID
    private final Map<String, Claim> claimsById = new HashMap<>();
    // Key: owner UUID -> list of claim IDs
    private final Map<UUID, List<String>> claimsByOwner = new HashMap<>();

    private File dataFile;
    private FileConfiguration dataConfig;

    public ClaimManager(ClaimPlus plugin) {
        this.plugin = plugin;
        // The path is fixed at construction; saveClaims writes and loadClaims reads this same
        // file.
        this.dataFile = new File(plugin.getDataFolder(), "claims.yml");
    }

    // ---------------------------------------------------------------
    // Create / Delete
    // ---------------------------------------------------------------

    public Claim createClaim(String name, UUID ownerUUID, String ownerName, ClaimRegion region) {
        // Takes the first eight characters of a random UUID, which is its first hex group
        // (3f2a9c1b from 3f2a9c1b-...); this string is the key in claimsById, the entry in the
        // owner list and the YAML section name.
        String id = UUID.randomUUID().toString().substring(0, 8);
        Claim claim = new Claim(id, name, ownerUUID, ownerName, region);
        // Set defaults
        for (ClaimFlag flag : ClaimFlag.values()) {
            // Every ClaimFlag starts at the configured default, so a fresh claim has a value for
            // each flag before it is stored.
            claim.setFlag(flag, plugin.getConfigManager().getDefaultFlag(flag));
        }
        claimsById.put(id, claim);
        // The owner index stores only IDs; computeIfAbsent creates the owner's list on their first
        // claim.
        claimsByOwner.computeIfAbsent(ownerUUID, k -> new ArrayList<>()).add(id);
        // Each creation rewrites the full file, so the new claim is on disk before the method
        // returns unless the save fails.
        saveClaims();
        return claim;
    }

    /**
     * An unknown ID changes neither map, but the file is still rewritten; an owner's list is kept
     * even when it becomes empty, so getClaimsOf then returns an empty list.
     */
    public void deleteClaim(String id) {
        Claim claim = claimsById.remove(id);
        if (claim != null) {
            List<String> ownerClaims = claimsByOwner.get(claim.getOwnerUUID());
            if (ownerClaims != null) {
                ownerClaims.remove(id);
            }
        }
        saveClaims();
    }

    // ---------------------------------------------------------------
    // Lookup
    // ---------------------------------------------------------------

    public Claim getClaimById(String id) {
        return claimsById.get(id);
    }

    public Claim getClaimAt(Location loc) {
        // Returns the first containing region in HashMap iteration order, which is unspecified, so
        // if several regions contain the point the one returned is not defined; null when none
        // does.
        for (Claim c : claimsById.values()) {
            if (c.getRegion().contains(loc)) return c;
        }
        return null;
    }

    /**
     * Same linear scan, but tests each region with contains2D on a world name and x/z pair instead
     * of a Location.
     */
    public Claim getClaimAt(String world, int x, int z) {
        for (Claim c : claimsById.values()) {
            if (c.getRegion().contains2D(world, x, z)) return c;
        }
        return null;
    }

    public List<Claim> getClaimsOf(UUID ownerUUID) {
        // Owners without claims get an empty list rather than null; the nonNull filter drops any
        // listed ID with no entry in claimsById, and the result is a new list, so callers can
        // change it without touching the index.
        List<String> ids = claimsByOwner.getOrDefault(ownerUUID, Collections.emptyList());
        return ids.stream()
                .map(claimsById::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public Claim getClaimByOwnerAndName(UUID owner, String name) {
        // Name matching ignores case and returns the first hit in the owner's list order; null
        // when none matches.
        return getClaimsOf(owner).stream()
                .filter(c -> c.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns true at the first overlap found; every owner's claims are checked, not only one
     * player's.
     */
    public boolean overlapsExisting(ClaimRegion region) {
        for (Claim c : claimsById.values()) {
            if (c.getRegion().overlaps(region)) return true;
        }
        return false;
    }

    public Collection<Claim> getAllClaims() {
        // A read-only view backed by claimsById, so it reflects later creates and deletes;
        // changing the map while a caller iterates the view can throw
        // ConcurrentModificationException.
        return Collections.unmodifiableCollection(claimsById.values());
    }

    public int getTotalClaimedBlocks(UUID uuid) {
        // Sums getArea over the owner's claims, so claims of 100 and 250 blocks give 350.
        return getClaimsOf(uuid).stream()
                .mapToInt(c -> c.getRegion().getArea())
                .sum();
    }

    // ---------------------------------------------------------------
    // Persistence
    // ---------------------------------------------------------------

    public void saveClaims() {
        // Creates the data folder if needed before writing.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        // A fresh configuration is built on each save instead of editing a loaded one, so claims
        // removed from memory also disappear from the file.
        FileConfiguration cfg = new YamlConfiguration();

        for (Claim claim : claimsById.values()) {
            // Each claim lives under claims.<id>; loadClaims reads back these exact keys, so a key
            // renamed here must be renamed there too.
            String base = "claims." + claim.getId();
            cfg.set(base + ".name", claim.getName());
            cfg.set(base + ".owner-uuid", claim.getOwnerUUID().toString());
            cfg.set(base + ".owner-name", claim.getOwnerName());
            cfg.set(base + ".created-at", claim.getCreatedAt());

            ClaimRegion r = claim.getRegion();
            cfg.set(base + ".region.world", r.getWorldName());
            cfg.set(base + ".region.minX", r.getMinX());
            cfg.set(base + ".region.minZ", r.getMinZ());
            cfg.set(base + ".region.maxX", r.getMaxX());
            cfg.set(base + ".region.maxZ", r.getMaxZ());
            cfg.set(base + ".region.minY", r.getMinY());
            cfg.set(base + ".region.maxY", r.getMaxY());

            for (Map.Entry<ClaimFlag, FlagValue> entry : claim.getFlags().entrySet()) {
                // Flags are stored under their config key with the enum constant name as value;
                // loadClaims maps them back with ClaimFlag.fromKey and FlagValue.fromString.
                cfg.set(base + ".flags." + entry.getKey().getConfigKey(), entry.getValue().name());
            }

            for (Map.Entry<UUID, Set<MemberPermission>> entry : claim.getMembers().entrySet()) {
                // Members are keyed by UUID string, which loadClaims parses with UUID.fromString;
                // each stores its display name and permission keys as a string list.
                String memberBase = base + ".members." + entry.getKey().toString();
                cfg.set(memberBase + ".name", claim.getMemberName(entry.getKey()));
                List<String> perms = entry.getValue().stream()
                        .map(MemberPermission::getKey)
                        .collect(Collectors.toList());
                cfg.set(memberBase + ".permissions", perms);
            }
        }
        try {
            // An IOException is only logged; memory keeps the current claims and the caller is not
            // told the file is stale.
            cfg.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save claims: " + e.getMessage());
        }
    }

    public void loadClaims() {
        // Both maps are emptied first, so calling this again replaces rather than duplicates
        // claims, and a missing file or claims section leaves the manager empty.
        claimsById.clear();
        claimsByOwner.clear();

        if (!dataFile.exists()) return;

        FileConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        if (!cfg.isConfigurationSection("claims")) return;

        for (String id : cfg.getConfigurationSection("claims").getKeys(false)) {
            String base = "claims." + id;
            // Each claim is parsed in its own try block: any exception, such as a malformed or
            // missing owner-uuid making UUID.fromString throw, skips only that claim with a
            // warning.
            try {
                String name = cfg.getString(base + ".name", id);
                UUID ownerUUID = UUID.fromString(cfg.getString(base + ".owner-uuid"));
                String ownerName = cfg.getString(base + ".owner-name", "Unknown");

                String world = cfg.getString(base + ".region.world");
                int minX = cfg.getInt(base + ".region.minX");
                int minZ = cfg.getInt(base + ".region.minZ");
                int maxX = cfg.getInt(base + ".region.maxX");
                int maxZ = cfg.getInt(base + ".region.maxZ");
                // Entries without Y bounds get -64 and 320.
                int minY = cfg.getInt(base + ".region.minY", -64);
                int maxY = cfg.getInt(base + ".region.maxY", 320);

                ClaimRegion region = new ClaimRegion(world, minX, minZ, maxX, maxZ, minY, maxY);
                Claim claim = new Claim(id, name, ownerUUID, ownerName, region);
                // created-at falls back to the value the constructor set when the key is absent.
                claim.setCreatedAt(cfg.getLong(base + ".created-at", claim.getCreatedAt()));

                // Load flags
                if (cfg.isConfigurationSection(base + ".flags")) {
                    for (String flagKey : cfg.getConfigurationSection(base + ".flags").getKeys(false)) {
                        // Unknown flag keys give null and are ignored.
                        ClaimFlag flag = ClaimFlag.fromKey(flagKey);
                        if (flag != null) {
                            claim.setFlag(flag, FlagValue.fromString(cfg.getString(base + ".flags." + flagKey)));
                        }
                    }
                }
                // Fill missing flags with defaults
                for (ClaimFlag flag : ClaimFlag.values()) {
                    if (!claim.getFlags().containsKey(flag)) {
                        claim.setFlag(flag, plugin.getConfigManager().getDefaultFlag(flag));
                    }
                }

                // Load members
                if (cfg.isConfigurationSection(base + ".members")) {
                    for (String uuidStr : cfg.getConfigurationSection(base + ".members").getKeys(false)) {
                        // A malformed member UUID throws here and, through the outer catch, drops
                        // the whole claim, not just that member.
                        UUID memberUUID = UUID.fromString(uuidStr);
                        String memberName = cfg.getString(base + ".members." + uuidStr + ".name", uuidStr);
                        List<String> permKeys = cfg.getStringList(base + ".members." + uuidStr + ".permissions");
                        Set<MemberPermission> perms = new HashSet<>();
                        for (String pk : permKeys) {
                            // Unrecognized permission keys are skipped, so a member can end up
                            // with an empty permission set.
                            MemberPermission mp = MemberPermission.fromKey(pk);
                            if (mp != null) perms.add(mp);
                        }
                        claim.addMember(memberUUID, memberName, perms);
                    }
                }

                // Only reached when every parse step succeeded, so a failed claim leaves no
                // partial entry in either map.
                claimsById.put(id, claim);
                claimsByOwner.computeIfAbsent(ownerUUID, k -> new ArrayList<>()).add(id);

            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load claim " + id + ": " + e.getMessage());
            }
        }
        plugin.getLogger().info("Loaded " + claimsById.size() + " claim(s).");
    }
}
