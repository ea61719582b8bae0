// Stand-in (stubs/) of Bukkit's EquipmentSlot: which hand acted.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
