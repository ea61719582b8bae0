// Stand-in (stubs/) of Bukkit's Particle: the kinds the plug-in spawns, with their options.
package org.bukkit;

public enum Particle {
    DUST;

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
