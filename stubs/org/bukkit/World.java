// Stand-in (stubs/) of Bukkit's World: blocks by coordinates (AIR where none is set), heights -64 to 320,
// and a count of the particles spawned in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private int particles;

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) blocks.remove(x + "," + y + "," + z);
        else blocks.put(x + "," + y + "," + z, type);
    }

    /** The Y of the highest non-air block of the column, or the lowest height when it is empty. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            if (getType(x, y, z) != Material.AIR) return y;
        }
        return getMinHeight();
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX,
                                  double offsetY, double offsetZ, double extra, T data) {
        particles += count;
    }

    /** Host means: how many particles have been spawned in this world. */
    public int getParticleCount() { return particles; }
}
