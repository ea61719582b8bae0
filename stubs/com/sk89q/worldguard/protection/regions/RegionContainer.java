// Stand-in (stubs/) of WorldGuard's RegionContainer: the regions (a world and a block box) that a test or the
// host adds, and queries over them.
package com.sk89q.worldguard.protection.regions;

import java.util.ArrayList;
import java.util.List;

public class RegionContainer {

    record Region(String world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        boolean contains(String inWorld, int x, int y, int z) {
            return world.equals(inWorld) && x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
        }
    }

    private final List<Region> regions = new ArrayList<>();

    public RegionQuery createQuery() { return new RegionQuery(regions); }

    /** Host means: a cuboid region between two corners, both included. */
    public void addRegion(String world, int x1, int y1, int z1, int x2, int y2, int z2) {
        regions.add(new Region(world, Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2),
                Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)));
    }

    /** Host means: removes every region. */
    public void clear() { regions.clear(); }
}
