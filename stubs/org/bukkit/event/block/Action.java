// Stand-in (stubs/) of Bukkit's Action: the kinds of click.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR
}
