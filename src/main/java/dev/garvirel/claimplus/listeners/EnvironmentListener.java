package dev.garvirel.claimplus.listeners;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.FlagValue;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Applies the environment flags to blocks inside claims: EXPLOSIONS, CREEPER_EXPLOSION, TNT,
 * FIRE_SPREAD and FLUID_FLOW. Claims are looked up by x/z only, so a claim protects its whole
 * column.
 */
public class EnvironmentListener implements Listener {

    private final ClaimPlus plugin;

    public EnvironmentListener(ClaimPlus plugin) {
        this.plugin = plugin;
    }

    /** Blocks in claims that deny the explosion's flag are spared; the rest still go. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        ClaimFlag flag = switch (event.getEntityType()) {
            case CREEPER -> ClaimFlag.CREEPER_EXPLOSION;
            case TNT -> ClaimFlag.TNT;
            default -> ClaimFlag.EXPLOSIONS;
        };
        event.blockList().removeIf(block -> denies(block, flag));
    }

    /** Beds, respawn anchors and other exploding blocks follow EXPLOSIONS. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        event.blockList().removeIf(block -> denies(block, ClaimFlag.EXPLOSIONS));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onFireSpread(BlockSpreadEvent event) {
        if (event.getSource().getType() == Material.FIRE && denies(event.getBlock(), ClaimFlag.FIRE_SPREAD)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBurn(BlockBurnEvent event) {
        if (denies(event.getBlock(), ClaimFlag.FIRE_SPREAD)) {
            event.setCancelled(true);
        }
    }

    /** Flow into a claim that denies it is stopped unless it comes from inside that same claim. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onFluidFlow(BlockFromToEvent event) {
        Claim target = claimAt(event.getToBlock());
        if (target == null || target.getFlag(ClaimFlag.FLUID_FLOW) != FlagValue.DENY) return;
        if (claimAt(event.getBlock()) != target) {
            event.setCancelled(true);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private Claim claimAt(Block block) {
        return plugin.getClaimManager().getClaimAt(block.getWorld().getName(), block.getX(), block.getZ());
    }

    private boolean denies(Block block, ClaimFlag flag) {
        Claim claim = claimAt(block);
        return claim != null && claim.getFlag(flag) == FlagValue.DENY;
    }
}
