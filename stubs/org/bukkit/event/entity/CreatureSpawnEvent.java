// Stand-in (stubs/) of Bukkit's CreatureSpawnEvent: a creature is about to spawn where it stands.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {

    public CreatureSpawnEvent(Entity creature) { super(creature); }

    public Location getLocation() { return getEntity().getLocation(); }
}
