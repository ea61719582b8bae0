// Stand-in (stubs/) of Bukkit's HumanEntity: a human, whose only kind here is the player.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class HumanEntity extends Entity {

    protected HumanEntity(Location location) { super(EntityType.PLAYER, location); }
}
