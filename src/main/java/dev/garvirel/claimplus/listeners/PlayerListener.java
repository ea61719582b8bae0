/*
 * Tracks which claim each player stands in and announces when they leave, enter or switch claims.
 * Move events that change block position and all teleports feed one transition check, which
 * compares the claim at the destination with the claim id remembered for the player and, on a
 * change, sends leaving and/or entering messages either on the action bar or in chat. Entering a
 * claim can also draw a particle outline of its borders two ticks later. Quitting drops the
 * remembered id and clears the player's selection. Both movement handlers run at MONITOR and skip
 * cancelled events, so they only react to moves that go ahead.
 */
package dev.garvirel.claimplus.listeners;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimRegion;
import dev.garvirel.claimplus.utils.MessageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Tracks player movement between claims.
 * Shows entering/leaving claim messages.
 * Optionally draws border particles when entering a claim.
 */
public class PlayerListener implements Listener {

    private final ClaimPlus plugin;
    /**
     * Player UUID to the id of the claim they were last seen in; no entry means wilderness or not
     * yet seen, so a player already standing in a claim is announced as entering on their first
     * block change.
     */
    private final Map<UUID, String> playerCurrentClaim = new HashMap<>();

    public PlayerListener(ClaimPlus plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // Only check when they actually cross block boundaries
        if (sameBlock(event.getFrom(), event.getTo())) return;

        // Head turns and moves inside one block return early and never reach the claim lookup.
        checkClaimTransition(event.getPlayer(), event.getTo());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        // Teleports are not filtered by block; a teleport that stays inside the same claim still
        // sends nothing because the ids match.
        checkClaimTransition(event.getPlayer(), event.getTo());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Removing the entry means a player who rejoins inside a claim is announced as entering on
        // their first block change.
        playerCurrentClaim.remove(event.getPlayer().getUniqueId());
        // Also clean up selection
        plugin.getPlayerDataManager().clearSelection(event.getPlayer().getUniqueId());
    }

    private void checkClaimTransition(Player player, Location to) {
        Claim newClaim = plugin.getClaimManager().getClaimAt(to);
        String newId = newClaim == null ? null : newClaim.getId();
        String oldId = playerCurrentClaim.get(player.getUniqueId());

        // Objects.equals also covers null on both sides, so wilderness-to-wilderness moves return
        // here.
        if (Objects.equals(newId, oldId)) return; // no change

        if (oldId != null && newId == null) {
            // Left a claim
            Claim oldClaim = plugin.getClaimManager().getClaimById(oldId);
            playerCurrentClaim.remove(player.getUniqueId());

            String msg = plugin.getConfigManager().getMessage("leaving-claim");
            // If the id no longer yields a claim, the leaving message is still sent, with its
            // placeholders unfilled.
            if (oldClaim != null) {
                msg = MessageUtil.replace(msg,
                        "%player%", oldClaim.getOwnerName(),
                        "%claim%",  oldClaim.getName());
            }
            sendClaimMessage(player, msg);

        } else if (newId != null && oldId == null) {
            // Entered a claim
            playerCurrentClaim.put(player.getUniqueId(), newId);

            // newClaim is non-null here because newId was taken from it.
            String msg = plugin.getConfigManager().getMessage("entering-claim");
            msg = MessageUtil.replace(msg,
                    "%player%", newClaim.getOwnerName(),
                    "%claim%",  newClaim.getName());
            sendClaimMessage(player, msg);

            if (plugin.getConfigManager().isHighlightBorders()) {
                spawnBorderParticles(player, newClaim);
            }

        } else {
            // Moved from one claim to another
            Claim oldClaim = plugin.getClaimManager().getClaimById(oldId);
            // The map is updated before any message is sent, so the stored id already reflects the
            // new claim.
            playerCurrentClaim.put(player.getUniqueId(), newId);

            // Unlike plain leaving, a failed lookup of the old claim here skips the leaving
            // message entirely.
            if (oldClaim != null) {
                String leaveMsg = plugin.getConfigManager().getMessage("leaving-claim");
                leaveMsg = MessageUtil.replace(leaveMsg,
                        "%player%", oldClaim.getOwnerName(),
                        "%claim%",  oldClaim.getName());
                sendClaimMessage(player, leaveMsg);
            }

            String enterMsg = plugin.getConfigManager().getMessage("entering-claim");
            enterMsg = MessageUtil.replace(enterMsg,
                    "%player%", newClaim.getOwnerName(),
                    "%claim%",  newClaim.getName());
            sendClaimMessage(player, enterMsg);

            if (plugin.getConfigManager().isHighlightBorders()) {
                spawnBorderParticles(player, newClaim);
            }
        }
    }

    /**
     * The config switch picks the action bar or chat for every enter and leave message.
     */
    private void sendClaimMessage(Player player, String msg) {
        if (plugin.getConfigManager().isUseActionBar()) {
            MessageUtil.sendActionBar(player, msg);
        } else {
            MessageUtil.send(player, msg);
        }
    }

    private void spawnBorderParticles(Player player, Claim claim) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // The outline is drawn two ticks after entering, so the player may have left or
                // changed world by then; both cases skip drawing.
                if (!player.isOnline()) return;
                ClaimRegion region = claim.getRegion();
                World world = player.getWorld();
                if (!world.getName().equals(region.getWorldName())) return;

                // Drawn at one block above the player's feet level, at their position when the
                // task runs.
                int y = player.getLocation().getBlockY() + 1;
                // The four calls trace the rectangle's edges: the min-Z and max-Z sides along X,
                // then the min-X and max-X sides along Z.
                drawLine(world, region.getMinX(), y, region.getMinZ(), region.getMaxX(), y, region.getMinZ());
                drawLine(world, region.getMinX(), y, region.getMaxZ(), region.getMaxX(), y, region.getMaxZ());
                drawLine(world, region.getMinX(), y, region.getMinZ(), region.getMinX(), y, region.getMaxZ());
                drawLine(world, region.getMaxX(), y, region.getMinZ(), region.getMaxX(), y, region.getMaxZ());
            }

            private void drawLine(World w, int x1, int y, int z1, int x2, int y2, int z2) {
                // Edges are axis-aligned, so steps is the edge length; for minX 0 and maxX 10,
                // steps is 10 and i takes 0, 2, ... 10, giving six particles at x 0.5 to 10.5. A
                // zero-length edge draws nothing.
                int steps = Math.max(Math.abs(x2 - x1), Math.abs(z2 - z1));
                if (steps == 0) return;
                for (int i = 0; i <= steps; i += 2) {
                    double tx = x1 + (x2 - x1) * ((double) i / steps) + 0.5;
                    double tz = z1 + (z2 - z1) * ((double) i / steps) + 0.5;
                    w.spawnParticle(Particle.DUST, new Location(w, tx, y + 0.5, tz),
                            1, 0.0, 0.0, 0.0, 0.0,
                            new Particle.DustOptions(Color.AQUA, 1.2f));
                }
            }
        }.runTaskLater(plugin, 2L);
    }

    /**
     * Compares only block coordinates, not worlds.
     */
    private boolean sameBlock(Location a, Location b) {
        return a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }
}
