// Stand-in (stubs/) of Bukkit's EntityPickupItemEvent: an entity picks up an item lying in the world.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

public class EntityPickupItemEvent extends EntityEvent implements Cancellable {

    private final Item item;

    public EntityPickupItemEvent(Entity entity, Item item) {
        super(entity);
        this.item = item;
    }

    public Item getItem() { return item; }
}
