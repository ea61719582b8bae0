/*
 * Turns block clicks by a player holding the wand into selection corners, storing the clicked
 * block's location in that player's PlayerSelection and confirming it with the block coordinates.
 */
package dev.garvirel.claimplus.listeners;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.PlayerSelection;
import dev.garvirel.claimplus.utils.MessageUtil;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Sets the selection corners with the wand: left-click a block for position 1, right-click for
 * position 2. Runs before BlockListener and cancels the click, so the wand neither breaks nor
 * uses the block.
 */
public class WandListener implements Listener {

    private final ClaimPlus plugin;

    public WandListener(ClaimPlus plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onWandClick(PlayerInteractEvent event) {
        // The event fires once per hand; reacting only to the main hand keeps one click from
        // setting a corner twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Block block = event.getClickedBlock();
        // Clicks in the air carry no block and are ignored.
        if (block == null) return;

        Player player = event.getPlayer();
        if (!plugin.getPlayerDataManager().hasWand(player)) return;

        PlayerSelection sel = plugin.getPlayerDataManager().getSelection(player.getUniqueId());
        String key;
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            sel.setPos1(block.getLocation());
            key = "pos1-set";
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            sel.setPos2(block.getLocation());
            key = "pos2-set";
        } else {
            // Other actions, such as physical ones, leave the event uncancelled.
            return;
        }
        event.setCancelled(true);

        String msg = plugin.getConfigManager().getMessage(key);
        // The message keys pos1-set and pos2-set may use %x%, %y% and %z% for the block
        // coordinates.
        msg = MessageUtil.replace(msg, "%x%", block.getX(), "%y%", block.getY(), "%z%", block.getZ());
        MessageUtil.send(player, msg);
    }
}
