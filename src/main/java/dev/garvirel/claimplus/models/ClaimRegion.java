package dev.garvirel.claimplus.models;

import org.bukkit.Location;

/**
 * A box of blocks in one world. The two X/Z corners may come in any order; the region keeps
 * their minimum and maximum. All bounds are inclusive.
 */
public class ClaimRegion {

    private final String worldName;
    private final int minX;
    private final int minZ;
    private final int maxX;
    private final int maxZ;
    private final int minY;
    private final int maxY;

    public ClaimRegion(String worldName, int x1, int z1, int x2, int z2, int minY, int maxY) {
        this.worldName = worldName;
        this.minX = Math.min(x1, x2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxZ = Math.max(z1, z2);
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * The block count of the X/Z footprint: a 10 by 10 region is 100 blocks, whatever its height.
     */
    public int getArea() {
        return (maxX - minX + 1) * (maxZ - minZ + 1);
    }

    public boolean contains(Location loc) {
        return loc.getWorld() != null
                && contains2D(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockZ())
                && loc.getBlockY() >= minY && loc.getBlockY() <= maxY;
    }

    /** Same world and x/z inside, at any height. */
    public boolean contains2D(String world, int x, int z) {
        return worldName.equals(world)
                && x >= minX && x <= maxX
                && z >= minZ && z <= maxZ;
    }

    /** Same world and the two boxes share at least one block; regions that only touch do not. */
    public boolean overlaps(ClaimRegion other) {
        return worldName.equals(other.worldName)
                && minX <= other.maxX && maxX >= other.minX
                && minZ <= other.maxZ && maxZ >= other.minZ
                && minY <= other.maxY && maxY >= other.minY;
    }

    public String getWorldName() { return worldName; }
    public int getMinX() { return minX; }
    public int getMinZ() { return minZ; }
    public int getMaxX() { return maxX; }
    public int getMaxZ() { return maxZ; }
    public int getMinY() { return minY; }
    public int getMaxY() { return maxY; }
}
