// Stand-in (stubs/) of Bukkit's Material: the block and item kinds the plug-in and its tests name.
package org.bukkit;

public enum Material {
    AIR, STONE, GOLDEN_AXE, FIRE, LEVER, TRIPWIRE_HOOK, CAKE, BELL, LECTERN, FLOWER_POT, COMPOSTER,
    CAULDRON, NOTE_BLOCK, DAYLIGHT_DETECTOR, JUKEBOX
}
