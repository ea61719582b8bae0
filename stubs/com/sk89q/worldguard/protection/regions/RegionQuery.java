// Stand-in (stubs/) of WorldGuard's RegionQuery: which regions apply at a location.
package com.sk89q.worldguard.protection.regions;

import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

public class RegionQuery {

    private final List<RegionContainer.Region> regions;

    RegionQuery(List<RegionContainer.Region> regions) { this.regions = regions; }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        int x = (int) Math.floor(location.getX());
        int y = (int) Math.floor(location.getY());
        int z = (int) Math.floor(location.getZ());
        // Only the cuboid boxes added to the container count here, with both corners included.
        // Real WorldGuard also has polygonal and global regions, which this stub never reports.
        return new ApplicableRegionSet((int) regions.stream()
                .filter(r -> r.contains(location.getWorldName(), x, y, z)).count());
    }
}
