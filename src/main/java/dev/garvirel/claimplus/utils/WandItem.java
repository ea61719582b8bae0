/*
 * Builds the selection wand item from the configured material and name, and adds three colored
 * lore lines explaining the two click positions.
 */
package dev.garvirel.claimplus.utils;

import dev.garvirel.claimplus.ClaimPlus;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WandItem {

    public static ItemStack create(ClaimPlus plugin) {
        ItemStack item = new ItemStack(plugin.getConfigManager().getWandMaterial());
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(plugin.getConfigManager().getWandName());
        meta.setLore(Arrays.asList(
                MessageUtil.color("&7Left-click: Set Position &f1"),
                MessageUtil.color("&7Right-click: Set Position &f2"),
                MessageUtil.color("&8ClaimPlus Wand")
        ));
        // getItemMeta hands back a copy, so it must be set back on the item for the name and lore
        // to take effect.
        item.setItemMeta(meta);
        return item;
    }
}
