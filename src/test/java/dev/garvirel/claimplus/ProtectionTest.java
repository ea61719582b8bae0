/*
 * Fires block, interact, inventory and move events at a claim from 0,0 to 9,9 that Alex owns and
 * Sam joins as a plain member, then checks which events get cancelled and what each player is
 * told. JUnit runs the superclass's @BeforeEach first, so claimHome always finds the server and
 * plug-in already loaded. Within a test, grants, flags and config changes pile up in order, so
 * each assertion depends on the commands run above it.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garvirel.claimplus.models.Claim;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** BlockListener and PlayerListener inside Alex's claim "home" (0,0 to 9,9), with Sam as the outsider. */
class ProtectionTest extends ServerTestBase {

    Player alex;
    Player sam;
    Claim home;

    @BeforeEach
    void claimHome() {
        alex = server.join("Alex");
        sam = server.join("Sam");
        home = claim(alex, "home", 0, 0, 9, 9);
        // Membership alone gives no build, interact or chest right, as the first denial in each
        // test shows.
        run(alex, "claimplus member add home Sam");
    }

    @Test
    void breakAndPlaceNeedOwnerBuildPermissionBypassOrAnAllowingFlag() {
        Block inside = world().getBlockAt(5, 64, 5);
        assertTrue(fire(new BlockBreakEvent(inside, sam)).isCancelled(), "a member without build");
        assertTrue(text(sam).contains("You cannot break blocks in this claim."));
        assertTrue(fire(new BlockPlaceEvent(inside, sam)).isCancelled());
        assertFalse(fire(new BlockBreakEvent(inside, alex)).isCancelled());
        // 20,64,20 lies outside the 0..9 box, so no claim rule applies and even a member without
        // build may break there.
        assertFalse(fire(new BlockBreakEvent(world().getBlockAt(20, 64, 20), sam)).isCancelled());

        run(alex, "claimplus member grant home Sam build");
        // The build grant covers placing as well as breaking.
        assertFalse(fire(new BlockPlaceEvent(inside, sam)).isCancelled());

        Player lee = server.join("Lee");
        // The block-break flag opens breaking to anyone, even the non-member Lee, but placing is
        // not covered by it and stays denied.
        run(alex, "claimplus flag home block-break allow");
        assertFalse(fire(new BlockBreakEvent(inside, lee)).isCancelled());
        assertTrue(fire(new BlockPlaceEvent(inside, lee)).isCancelled());

        // Lee is op only while typing the command; the bypass toggle stays on after op is removed,
        // so the next place goes through.
        lee.setOp(true);
        run(lee, "claimadmin bypass");
        lee.setOp(false);
        assertFalse(fire(new BlockPlaceEvent(inside, lee)).isCancelled(), "bypass toggled on");
        // Typing it again turns bypass off, so the next pass can come only from the
        // claimplus.admin.bypass permission node.
        run(lee, "claimadmin bypass");
        lee.setPermission("claimplus.admin.bypass", true);
        assertFalse(fire(new BlockPlaceEvent(inside, lee)).isCancelled(), "bypass permission");
    }

    @Test
    void interactAndContainersFollowTheirFlagsAndMemberPermissions() {
        world().getBlockAt(5, 64, 5).setType(Material.LEVER);
        world().getBlockAt(6, 64, 6).setType(Material.STONE);
        assertTrue(click(sam, Action.RIGHT_CLICK_BLOCK, 5, 64, 5).isCancelled());
        assertTrue(text(sam).contains("You cannot use that in this claim."));
        // Sam still lacks interact here, so the click on stone passes only because stone is not an
        // interactable block.
        assertFalse(click(sam, Action.RIGHT_CLICK_BLOCK, 6, 64, 6).isCancelled(), "stone is not interactable");
        run(alex, "claimplus member grant home Sam interact");
        assertFalse(click(sam, Action.RIGHT_CLICK_BLOCK, 5, 64, 5).isCancelled());

        // The chest sits at 7,64,7, inside the claim, and the container check goes by the
        // inventory's location.
        Inventory chest = new Inventory(InventoryType.CHEST, at(7, 64, 7));
        assertTrue(fire(new InventoryOpenEvent(sam, chest)).isCancelled());
        assertTrue(text(sam).contains("You cannot open containers in this claim."));
        run(alex, "claimplus member grant home Sam chest");
        assertFalse(fire(new InventoryOpenEvent(sam, chest)).isCancelled());
        Player lee = server.join("Lee");
        assertTrue(fire(new InventoryOpenEvent(lee, chest)).isCancelled());
        // Lee is no member, so only the chest-access flag lets him open it.
        run(alex, "claimplus flag home chest-access allow");
        assertFalse(fire(new InventoryOpenEvent(lee, chest)).isCancelled());
    }

    @Test
    void enteringAndLeavingShowMessagesAndBordersAndQuittingClearsState() {
        fire(new PlayerMoveEvent(sam, at(20, 64, 20), at(5, 64, 5)));
        // The action bar keeps its § colour codes because it is read directly, not through text().
        assertTrue(sam.getActionBar().get(0).contains("Entering \u00a7fhome \u00a77(owned by \u00a7fAlex"));
        // Two scheduler ticks let the plug-in's scheduled border display spawn particles in the
        // world.
        server.tick(2);
        assertTrue(world().getParticleCount() > 0);
        // 5,5 and 5.5,5.5 are the same block in the same claim, so the list must stay at one
        // entry.
        fire(new PlayerMoveEvent(sam, at(5, 64, 5), at(5.5, 64, 5.5)));
        assertTrue(sam.getActionBar().size() == 1, "no message within the same block or claim");
        fire(new PlayerMoveEvent(sam, at(5, 64, 5), at(20, 64, 20)));
        assertTrue(sam.getActionBar().get(1).contains("Leaving \u00a7fhome"));

        plugin.getConfig().set("use-actionbar-for-border", false);
        // The reload makes the config manager pick up the changed value; entry messages then go to
        // chat, which text() strips of colour codes.
        plugin.getConfigManager().reload();
        fire(new PlayerMoveEvent(sam, at(20, 64, 20), at(5, 64, 5)));
        assertTrue(text(sam).contains("Entering home (owned by Alex)"));

        plugin.getPlayerDataManager().getSelection(sam.getUniqueId()).setPos1(at(1, 64, 1));
        sam.quit();
        // join finds the same Player object under its lower-cased name, so the sam reference stays
        // valid after rejoining.
        server.join("Sam");
        assertNull(plugin.getPlayerDataManager().getSelection(sam.getUniqueId()).getPos1());
        // The chat still holds the "Entering home" line from the earlier move, so it is cleared
        // first, or the last check would pass on old text.
        sam.getChat().clear();
        fire(new PlayerMoveEvent(sam, at(5, 64, 5), at(6, 64, 6)));
        // Both points are inside the claim, so a fresh entry message proves the remembered claim
        // was dropped on quit.
        assertTrue(text(sam).contains("Entering home"), "the claim the player was in is forgotten on quit");
    }
}
