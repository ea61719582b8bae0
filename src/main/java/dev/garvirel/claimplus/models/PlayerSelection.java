package dev.garvirel.claimplus.models;

import java.util.Objects;

import org.bukkit.Location;

/**
 * The two corners a player picked with the wand: position 1 (left-click) and position 2
 * (right-click).
 */
public class PlayerSelection {

    private Location pos1;
    private Location pos2;

    /** Both corners are set, and in the same world. */
    public boolean isComplete() {
        return pos1 != null && pos2 != null && Objects.equals(pos1.getWorld(), pos2.getWorld());
    }

    public Location getPos1() { return pos1; }
    public void setPos1(Location pos1) { this.pos1 = pos1; }
    public Location getPos2() { return pos2; }
    public void setPos2(Location pos2) { this.pos2 = pos2; }
}
