// Stand-in (stubs/) of Bukkit's InventoryOpenEvent: a player opens an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Built from a player and an inventory, unlike Bukkit, where it extends InventoryEvent and takes
 * an InventoryView.
 */
public class InventoryOpenEvent extends Event implements Cancellable {

    private final HumanEntity player;
    private final Inventory inventory;

    public InventoryOpenEvent(HumanEntity player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    public HumanEntity getPlayer() { return player; }
    public Inventory getInventory() { return inventory; }
}
