// Stand-in (stubs/) of Bukkit's InventoryType: the kinds of inventory.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, BARREL, SHULKER_BOX, HOPPER, DISPENSER, DROPPER, FURNACE, BLAST_FURNACE, SMOKER, BREWING,
    CRAFTING, ANVIL, ENCHANTING, BEACON, LOOM, CARTOGRAPHY, GRINDSTONE, STONECUTTER, SMITHING,
    WORKBENCH, PLAYER
}
