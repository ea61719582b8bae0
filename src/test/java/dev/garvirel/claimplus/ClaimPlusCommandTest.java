/*
 * Exercises the player command /claimplus from a joined player, Alex: help, the wand item,
 * creating claims from a selection and the ways creation is refused, listing, info, rename,
 * unclaim, members and their permissions, flags and tab completion. Claims are made with the claim
 * helper from two corners, and the player's last reply is read with text. The checks rely on the
 * config the tests start from: a default limit of 10000 blocks, a 3x3 minimum size and PvP
 * disabled as a player-settable flag.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.FlagValue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClaimPlusCommandTest extends ServerTestBase {

    Player alex;

    @BeforeEach
    void joinAlex() {
        alex = server.join("Alex");
    }

    @Test
    void helpForNoArgumentsOrAnUnknownSubCommand() {
        assertTrue(run(alex, "claimplus").contains("/claimplus claim [name] - Create a claim from your selection"));
        assertTrue(run(alex, "claimplus dance").contains("/claimplus flag <claim> <flag> <allow|deny>"));
        // With claimplus.use turned off even the bare help is refused.
        alex.setPermission("claimplus.use", false);
        assertEquals("[ClaimPlus] You do not have permission to do that.", run(alex, "claimplus"));
    }

    @Test
    void wandGivesTheConfiguredItem() {
        assertTrue(run(alex, "claimplus wand").contains("You received the claim wand."));
        ItemStack wand = alex.getInventory().getItemInMainHand();
        assertEquals(Material.GOLDEN_AXE, wand.getType());
        // The configured name comes back with its colour codes already turned into section signs.
        assertEquals("\u00a7bClaim \u00a73Wand", wand.getItemMeta().getDisplayName());
        assertEquals("\u00a78ClaimPlus Wand", wand.getItemMeta().getLore().get(2));
    }

    @Test
    void claimCreatesFromTheSelectionWithAGivenOrNumberedName() {
        // Corners given as 9,9 then 0,0 are stored as min 0 and max 9, and the claim gets Y 0 to
        // 100.
        Claim home = claim(alex, "home", 9, 9, 0, 0);
        assertEquals("[ClaimPlus] Claim created! (home, 100 blocks)", text(alex));
        assertEquals(List.of(0, 9, 0, 9, 0, 100), List.of(home.getRegion().getMinX(), home.getRegion().getMaxX(),
                home.getRegion().getMinZ(), home.getRegion().getMaxZ(), home.getRegion().getMinY(), home.getRegion().getMaxY()));
        // New claims start with BLOCK_BREAK set to DENY.
        assertEquals(FlagValue.DENY, home.getFlag(ClaimFlag.BLOCK_BREAK));

        // An empty name gives Claim-2, Alex's second claim, and 20..22 by 20..22 is 3 by 3, so 9
        // blocks.
        claim(alex, "", 20, 20, 22, 22);
        assertTrue(text(alex).contains("(Claim-2, 9 blocks)"));
    }

    @Test
    void claimRefusesIncompleteSmallOverlappingDuplicateAndOverBudget() {
        assertTrue(run(alex, "claimplus claim home").contains("Select both corners with the wand first."));
        // 0..1 is only 2 blocks wide, under the 3x3 minimum, so no claim is returned.
        assertNull(claim(alex, "thin", 0, 0, 1, 9));
        assertTrue(text(alex).contains("Your selection is too small! Minimum size: 3x3 blocks."));

        claim(alex, "home", 0, 0, 9, 9);
        // 9,9 to 20,20 shares the corner block 9,9 with home, which is enough to count as overlap.
        assertNull(claim(server.join("Sam"), "next", 9, 9, 20, 20));
        assertTrue(text(server.join("Sam")).contains("Your selection overlaps an existing claim."));
        // Names must be unique per owner even when the new region is elsewhere.
        claim(alex, "home", 30, 30, 39, 39);
        assertTrue(text(alex).contains("You already have a claim named home. Choose a different name."));

        run(server.getConsoleSender(), "claimadmin setlimit Alex 200");
        // With a 200 limit, home's 100 plus this 100 equals the limit exactly and is accepted.
        assertTrue(claim(alex, "exact", 50, 50, 59, 59) != null, "used + area equal to the limit is allowed");
        assertNull(claim(alex, "more", 70, 70, 72, 72));
        // All 200 blocks are used, so the 9 more that 70..72 needs are refused.
        assertTrue(text(alex).contains("Not enough claim blocks: this claim needs 9, you have 0."));
    }

    @Test
    void unclaimListInfoRenameAndBlocks() {
        claim(alex, "home", 0, 0, 9, 9);
        String list = run(alex, "claimplus list");
        assertTrue(list.contains("Your Claims | 100/10000 blocks used"));
        assertTrue(list.contains("home | 100 blocks | world [0, 0 → 9, 9] | Members: 0"));

        alex.teleport(at(5, 64, 5));
        String info = run(alex, "claimplus info");
        assertTrue(info.contains("Claim Info — home") && info.contains("Owner: Alex") && info.contains("Area: 100 blocks"));
        assertTrue(info.contains("Block Breaking: DENY"));

        assertEquals("[ClaimPlus] Claim renamed to base.", run(alex, "claimplus rename home base"));
        // Renaming to the claim's own current name counts as a duplicate.
        assertEquals("You already have a claim named base.", run(alex, "claimplus rename base base"));
        // 10000 minus home's 100 leaves 9900.
        assertEquals("[ClaimPlus] You have 9900 claim blocks left. (100/10000)", run(alex, "claimplus blocks"));
        assertEquals("[ClaimPlus] Claim deleted. (base)", run(alex, "claimplus unclaim base"));
        assertEquals("[ClaimPlus] Claim not found.", run(alex, "claimplus info base"));
        // Alex still stands at 5,64,5, where nothing is claimed any more.
        assertEquals("[ClaimPlus] You are not standing in a claim.", run(alex, "claimplus info"));
    }

    @Test
    void membersAreAddedGrantedRevokedListedAndRemoved() {
        Player sam = server.join("Sam");
        claim(alex, "home", 0, 0, 9, 9);
        assertEquals("[ClaimPlus] Added Sam to home.", run(alex, "claimplus member add home Sam"));
        assertEquals("[ClaimPlus] Sam is already a member of this claim.", run(alex, "claimplus member add home Sam"));
        assertEquals("That player is the owner.", run(alex, "claimplus member add home Alex"));
        assertEquals("[ClaimPlus] Player not found.", run(alex, "claimplus member add home Nobody"));

        // The lower-case name sam still finds Sam.
        assertEquals("Granted build to Sam.", run(alex, "claimplus member grant home sam build"));
        assertTrue(run(alex, "claimplus member grant home Sam fly").contains("Unknown permission. Valid: build, chest"));
        assertTrue(run(alex, "claimplus member list home").contains("Sam [build]"));
        assertEquals("Revoked build from Sam.", run(alex, "claimplus member revoke home Sam build"));
        assertTrue(run(alex, "claimplus member list home").contains("Sam [no permissions]"));

        sam.quit();
        assertEquals("[ClaimPlus] Removed Sam from home.", run(alex, "claimplus member remove home Sam"));
        // Once Sam is offline and removed, the name no longer resolves for remove, while grant
        // below reports the missing membership instead.
        assertEquals("[ClaimPlus] Player not found.", run(alex, "claimplus member remove home Sam"));
        assertEquals("[ClaimPlus] That player is not a member of this claim.",
                run(alex, "claimplus member grant home Sam build"));
    }

    @Test
    void flagSetsAKnownEnabledFlagOnly() {
        Claim home = claim(alex, "home", 0, 0, 9, 9);
        assertEquals("[ClaimPlus] Set Interactions to ALLOW on home.", run(alex, "claimplus flag home interact allow"));
        assertEquals(FlagValue.ALLOW, home.getFlag(ClaimFlag.INTERACT));
        assertTrue(run(alex, "claimplus flag home gravity deny").startsWith("Unknown flag. Valid flags: block-break,"));
        // PvP is disabled on this server, so the flag keeps its default ALLOW.
        assertEquals("[ClaimPlus] The flag PvP is disabled on this server.", run(alex, "claimplus flag home pvp deny"));
        assertEquals(FlagValue.ALLOW, home.getFlag(ClaimFlag.PVP));
        assertEquals("[ClaimPlus] Claim not found.", run(alex, "claimplus flag shed tnt allow"));

        Player sam = server.join("Sam");
        run(alex, "claimplus member add home Sam");
        // Membership alone does not allow setting flags; the manage-flags permission granted below
        // does.
        assertEquals("[ClaimPlus] You do not have permission to do that.", run(sam, "claimplus flag home tnt allow"));
        run(alex, "claimplus member grant home Sam manage-flags");
        assertEquals("[ClaimPlus] Set TNT to ALLOW on home.", run(sam, "claimplus flag home tnt allow"));
    }

    @Test
    void tabCompletion() {
        claim(alex, "home", 0, 0, 9, 9);
        run(alex, "claimplus member add home " + server.join("Sam").getName());
        assertEquals(List.of("claim"), server.tabComplete(alex, "claimplus cl"));
        assertEquals(List.of("home"), server.tabComplete(alex, "claimplus flag "));
        // Only flags starting with f are offered, fire-spread before fluid-flow.
        assertEquals(List.of("fire-spread", "fluid-flow"), server.tabComplete(alex, "claimplus flag home f"));
        assertEquals(List.of("allow", "deny"), server.tabComplete(alex, "claimplus flag home pvp "));
        // Only members of the claim are offered, not every online player.
        assertEquals(List.of("Sam"), server.tabComplete(alex, "claimplus member grant home "));
        assertEquals(List.of("manage-members", "manage-flags"), server.tabComplete(alex, "claimplus member grant home Sam m"));
        // The console is not a player and gets no suggestions.
        assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "claimplus "));
    }
}
