// Stand-in (stubs/) of Bukkit's PlayerInventory: 36 slots, of which the first is held in the main hand.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

    private final ItemStack[] slots = new ItemStack[36];

    public PlayerInventory() { super(InventoryType.PLAYER, null); }

    public ItemStack getItemInMainHand() {
        return slots[0] != null ? slots[0] : new ItemStack(Material.AIR);
    }

    /** Puts each item into the first empty slot; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < slots.length && slots[free] != null) free++;
            if (free < slots.length) slots[free] = items[i];
            else left.put(i, items[i]);
        }
        return left;
    }
}
