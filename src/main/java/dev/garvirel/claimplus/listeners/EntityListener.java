/*
 * Cancels player hits, item drops and pickups, and creature spawns according to the claim at the
 * relevant spot. Each handler asks the claim manager for that claim and treats only an explicit
 * DENY as a refusal, so no claim or any other value lets the event through. Drops and pickups
 * share one check that also exempts owners and members; PvP exempts only a bypassing attacker, and
 * spawns exempt nobody.
 */
package dev.garvirel.claimplus.listeners;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.FlagValue;
import dev.garvirel.claimplus.utils.MessageUtil;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;

/**
 * Applies the entity flags inside claims: PVP, ITEM_DROP, ITEM_PICKUP and MOB_SPAWNING.
 * Outside claims nothing changes. Admin bypass is always respected.
 */
public class EntityListener implements Listener {

    private final ClaimPlus plugin;

    public EntityListener(ClaimPlus plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH with ignoreCancelled means hits already cancelled by earlier handlers are not looked at
     * again.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPvp(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        if (!(event.getDamager() instanceof Player attacker)) return;
        // Only the attacker's bypass counts; a bypassing victim can still be protected.
        if (isBypassing(attacker)) return;

        // The claim comes from where the victim stands, so a hit into a denying claim from outside
        // it is still cancelled.
        Claim claim = plugin.getClaimManager().getClaimAt(victim.getLocation());
        if (claim == null) return;

        // Owners and members get no exemption here: DENY stops every non-bypassing attacker, the
        // owner included.
        if (claim.getFlag(ClaimFlag.PVP) == FlagValue.DENY) {
            event.setCancelled(true);
            MessageUtil.send(attacker, plugin.getConfigManager().getMessage("protected-pvp"));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onItemDrop(PlayerDropItemEvent event) {
        if (isDeniedToOutsider(event.getPlayer(), event.getPlayer().getLocation(), ClaimFlag.ITEM_DROP)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // The item's position decides, not the player's.
        if (isDeniedToOutsider(player, event.getItem().getLocation(), ClaimFlag.ITEM_PICKUP)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMobSpawn(CreatureSpawnEvent event) {
        Claim claim = plugin.getClaimManager().getClaimAt(event.getLocation());
        if (claim == null) return;

        if (claim.getFlag(ClaimFlag.MOB_SPAWNING) == FlagValue.DENY) {
            event.setCancelled(true);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private boolean isBypassing(Player player) {
        return plugin.isBypassing(player.getUniqueId()) || player.hasPermission("claimplus.admin.bypass");
    }

    /** The flag denies at loc, and the player is neither owner nor member there, nor bypassing. */
    private boolean isDeniedToOutsider(Player player, Location loc, ClaimFlag flag) {
        // Bypass is tested before any claim lookup, and owners or members are let through before
        // the flag is read.
        if (isBypassing(player)) return false;
        Claim claim = plugin.getClaimManager().getClaimAt(loc);
        if (claim == null) return false;
        if (claim.isOwner(player.getUniqueId()) || claim.isMember(player.getUniqueId())) return false;
        return claim.getFlag(flag) == FlagValue.DENY;
    }
}
