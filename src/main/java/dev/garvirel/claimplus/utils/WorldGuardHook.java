package dev.garvirel.claimplus.utils;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.Location;

/**
 * Asks WorldGuard about regions. Only created when a WorldGuard plugin is present, so the
 * WorldGuard classes are touched only then.
 */
public class WorldGuardHook {

    /** True when at least one WorldGuard region applies at the location. */
    public boolean hasRegionAt(Location location) {
        RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
        ApplicableRegionSet regions = query.getApplicableRegions(BukkitAdapter.adapt(location));
        return regions.size() > 0;
    }
}
