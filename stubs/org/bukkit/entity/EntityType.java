// Stand-in (stubs/) of Bukkit's EntityType: the kinds of entity the plug-in and its tests meet.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, CREEPER, TNT, END_CRYSTAL, ZOMBIE
}
