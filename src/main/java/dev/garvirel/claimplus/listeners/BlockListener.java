/*
 * Cancels block breaks, block placements, right-clicks and container opens inside claims for
 * players who lack rights there. Each of the four handlers follows the same order: skip players in
 * bypass mode or holding the admin bypass permission, look up the claim at the block or inventory
 * location, let the owner and members holding the matching permission through, and otherwise
 * cancel and send a configured message only when the matching flag is DENY. Right-clicks on
 * container blocks are left to the inventory-open handler, so containers are judged by the CHEST
 * permission and CHEST_ACCESS flag. Handlers run at HIGH priority and skip events that are already
 * cancelled.
 */
package dev.garvirel.claimplus.listeners;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.FlagValue;
import dev.garvirel.claimplus.models.MemberPermission;
import dev.garvirel.claimplus.utils.MessageUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Handles block-level protection using the full context: who the player is,
 * whether they are the owner or a member, and what flags are set.
 * Admin bypass is always respected.
 */
public class BlockListener implements Listener {

    /**
     * Source of the bypass state, the claim lookup and the configured message texts used by every
     * handler.
     */
    private final ClaimPlus plugin;

    public BlockListener(ClaimPlus plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();

        // Either bypass check returns before any claim lookup, so the event passes unchanged.
        if (plugin.isBypassing(player.getUniqueId())) return;
        if (player.hasPermission("claimplus.admin.bypass")) return;

        Location loc = event.getBlock().getLocation();
        Claim claim = plugin.getClaimManager().getClaimAt(loc);
        if (claim == null) return; // wilderness

        // Owner always has access
        if (claim.isOwner(player.getUniqueId())) return;

        // Member with BUILD permission
        if (claim.isMember(player.getUniqueId())) {
            // BUILD covers both breaking and placing; a member lacking it gets the same flag-based
            // result as a stranger.
            if (claim.hasMemberPermission(player.getUniqueId(), MemberPermission.BUILD)) return;
            // Fall through to flag check
        }

        // Check BLOCK_BREAK flag for non-allowed players
        if (claim.getFlag(ClaimFlag.BLOCK_BREAK) == FlagValue.DENY) {
            // Only an exact DENY cancels, so for non-owners without BUILD any other flag value
            // leaves the break allowed.
            event.setCancelled(true);
            MessageUtil.send(player, plugin.getConfigManager().getMessage("protected-block-break"));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();

        if (plugin.isBypassing(player.getUniqueId())) return;
        if (player.hasPermission("claimplus.admin.bypass")) return;

        Location loc = event.getBlock().getLocation();
        Claim claim = plugin.getClaimManager().getClaimAt(loc);
        if (claim == null) return;

        if (claim.isOwner(player.getUniqueId())) return;

        if (claim.isMember(player.getUniqueId())) {
            // The same BUILD permission as breaking; there is no separate place permission for
            // members.
            if (claim.hasMemberPermission(player.getUniqueId(), MemberPermission.BUILD)) return;
        }

        // BLOCK_PLACE is read separately from BLOCK_BREAK, so a claim can deny one and allow the
        // other.
        if (claim.getFlag(ClaimFlag.BLOCK_PLACE) == FlagValue.DENY) {
            event.setCancelled(true);
            MessageUtil.send(player, plugin.getConfigManager().getMessage("protected-block-place"));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only handle main-hand interactions to prevent double-firing
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();

        // The main-hand filter above runs first, so off-hand events return before any bypass or
        // claim check.
        if (plugin.isBypassing(player.getUniqueId())) return;
        if (player.hasPermission("claimplus.admin.bypass")) return;

        Action action = event.getAction();
        // Left clicks, clicks on air and physical triggers all return here unchecked.
        if (action != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;

        Material type = event.getClickedBlock().getType();
        // Container blocks return before the claim lookup; the inventory-open handler is the one
        // that may cancel them.
        if (isContainer(type)) return; // handled by InventoryOpenEvent

        Location loc = event.getClickedBlock().getLocation();
        Claim claim = plugin.getClaimManager().getClaimAt(loc);
        if (claim == null) return;

        if (claim.isOwner(player.getUniqueId())) return;

        if (claim.isMember(player.getUniqueId())) {
            // Members need INTERACT, not BUILD, to use blocks they click.
            if (claim.hasMemberPermission(player.getUniqueId(), MemberPermission.INTERACT)) return;
        }

        // Check INTERACT flag
        if (isInteractable(type) && claim.getFlag(ClaimFlag.INTERACT) == FlagValue.DENY) {
            // Cancelling needs both an interactable type and a DENY flag; a right-click on a block
            // outside the isInteractable list is never cancelled here, whatever the flag.
            event.setCancelled(true);
            MessageUtil.send(player, plugin.getConfigManager().getMessage("protected-interact"));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Cast to Player — InventoryOpenEvent.getPlayer() returns HumanEntity
        if (!(event.getPlayer() instanceof Player player)) return;

        if (plugin.isBypassing(player.getUniqueId())) return;
        if (player.hasPermission("claimplus.admin.bypass")) return;

        // An inventory with no location cannot be matched to a claim, so it is left alone.
        if (event.getInventory().getLocation() == null) return;

        InventoryType type = event.getInventory().getType();
        // Only the types listed in isInventoryContainer are protected; every other inventory type
        // opens freely.
        if (!isInventoryContainer(type)) return;

        Location loc = event.getInventory().getLocation();
        Claim claim = plugin.getClaimManager().getClaimAt(loc);
        if (claim == null) return;

        if (claim.isOwner(player.getUniqueId())) return;

        if (claim.isMember(player.getUniqueId())) {
            // The single CHEST permission covers every listed type, furnaces, anvils and crafting
            // tables included.
            if (claim.hasMemberPermission(player.getUniqueId(), MemberPermission.CHEST)) return;
        }

        // CHEST_ACCESS is the one flag for all those inventory types.
        if (claim.getFlag(ClaimFlag.CHEST_ACCESS) == FlagValue.DENY) {
            event.setCancelled(true);
            MessageUtil.send(player, plugin.getConfigManager().getMessage("protected-chest"));
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private boolean isContainer(Material mat) {
        // Matches by substring of the enum name, so every material whose name contains a listed
        // word counts; for example "CHEST" also matches TRAPPED_CHEST and ENDER_CHEST, and "ANVIL"
        // matches CHIPPED_ANVIL.
        String name = mat.name();
        return name.contains("CHEST") || name.contains("BARREL") || name.contains("SHULKER")
                || name.contains("HOPPER") || name.contains("DISPENSER") || name.contains("DROPPER")
                || name.contains("FURNACE") || name.contains("BLAST_FURNACE") || name.contains("SMOKER")
                || name.contains("BREWING_STAND") || name.contains("CRAFTING_TABLE")
                || name.contains("ANVIL") || name.contains("ENCHANTING_TABLE") || name.contains("BEACON");
    }

    /**
     * The first six tests are substrings, so "DOOR" matches both doors and trapdoors and "GATE"
     * matches fence gates; the remaining ones compare exact materials.
     */
    private boolean isInteractable(Material mat) {
        String name = mat.name();
        return name.contains("BUTTON") || name.contains("LEVER") || name.contains("DOOR")
                || name.contains("TRAPDOOR") || name.contains("GATE") || name.contains("PRESSURE_PLATE")
                || mat == Material.TRIPWIRE_HOOK || mat == Material.CAKE || mat == Material.BELL
                || mat == Material.LECTERN || mat == Material.FLOWER_POT || mat == Material.COMPOSTER
                || mat == Material.CAULDRON || mat == Material.NOTE_BLOCK
                || mat == Material.DAYLIGHT_DETECTOR || mat == Material.JUKEBOX;
    }

    /**
     * Returns true only for the listed inventory types; any other type, such as a player's own
     * inventory, returns false.
     */
    private boolean isInventoryContainer(InventoryType type) {
        return switch (type) {
            case CHEST, BARREL, SHULKER_BOX, HOPPER, DISPENSER, DROPPER,
                 FURNACE, BLAST_FURNACE, SMOKER, BREWING, CRAFTING, WORKBENCH, ANVIL,
                 ENCHANTING, BEACON, LOOM, CARTOGRAPHY, GRINDSTONE, STONECUTTER, SMITHING -> true;
            default -> false;
        };
    }
}
