// Stand-in (stubs/) of Bukkit's Item: an item lying in the world.
package org.bukkit.entity;

import org.bukkit.Location;

public class Item extends Entity {

    public Item(Location location) { super(EntityType.ITEM, location); }
}
