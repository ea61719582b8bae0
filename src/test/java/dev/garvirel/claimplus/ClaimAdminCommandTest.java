/*
 * Exercises the /claimadmin command through the server used by ServerTestBase: reload from an
 * edited config file, listing and deleting claims, per-player block limits against VIP status,
 * flag changes, bypass toggling, teleport, help and tab completion. Each test starts with Alex
 * owning the claim "home" from 0,0 to 9,9, which is 10 by 10 and so 100 blocks, and most admin
 * commands are sent from the console sender, whose replies come back as text from run.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.FlagValue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClaimAdminCommandTest extends ServerTestBase {

    Player alex;
    Claim home;
    CommandSender console;

    @BeforeEach
    void claimHome() {
        alex = server.join("Alex");
        home = claim(alex, "home", 0, 0, 9, 9);
        console = server.getConsoleSender();
    }

    /** Rewrites one line of the config file, as an admin editing it would, then reloads. */
    String editConfigAndReload(String line, String replacement) throws Exception {
        Path config = dir.toPath().resolve("plugins/ClaimPlus/config.yml");
        // A plain text replace: if the line is not in the file, the file is written back unchanged
        // and the reload keeps the old value.
        Files.writeString(config, Files.readString(config).replace(line, replacement));
        return run(console, "claimadmin reload");
    }

    @Test
    void reloadListInfoAndDelete() throws Exception {
        assertTrue(editConfigAndReload("default-max-blocks: 10000", "default-max-blocks: 777")
                .contains("[ClaimPlus] Configuration reloaded."));
        // The reload must take effect at once: the limit read back is the edited 777, not the
        // 10000 in the file before.
        assertEquals(777, plugin.getConfigManager().getDefaultMaxBlocks());

        String all = run(console, "claimadmin list");
        assertTrue(all.contains("All Claims (1 total)"));
        assertTrue(all.contains("home [id: " + home.getId() + "] | Owner: Alex | 100 blocks | world (0, 0 → 9, 9)"));
        assertTrue(run(console, "claimadmin list Alex").contains("Claims for player Alex"));
        assertTrue(run(console, "claimadmin list Nobody").endsWith("Player not found."));
        // Y 0→100 is the height range every claim made by the claim helper gets.
        assertTrue(run(console, "claimadmin info " + home.getId()).contains("Region: 0, 0 → 9, 9 (Y: 0→100)"));

        assertTrue(run(console, "claimadmin delete " + home.getId())
                .endsWith("Claim home (" + home.getId() + ") has been deleted."));
        assertNull(plugin.getClaimManager().getClaimById(home.getId()));
        // After deletion Alex, lacking claimplus.admin, is refused the listing outright.
        assertEquals("[ClaimPlus] You do not have permission to do that.", run(alex, "claimadmin list"));
    }

    @Test
    void limitsOverrideVipByPermissionOrList() throws Exception {
        assertTrue(run(console, "claimadmin setlimit Alex 300").endsWith("Set the block limit of Alex to 300."));
        assertTrue(run(console, "claimadmin setlimit Alex -5").endsWith("Blocks cannot be negative."));
        assertTrue(run(console, "claimadmin setlimit Alex lots").endsWith("Invalid number: lots"));
        // The limit list shows the name in lower case, though it was set as Alex.
        assertTrue(run(console, "claimadmin limits").contains("alex → 300 blocks"));

        alex.setPermission("claimplus.vip", true);
        // home uses 100 blocks; the 300 override wins over the 50000 VIP limit.
        assertTrue(run(alex, "claimplus blocks").contains("(100/300)"), "an override wins over VIP");
        run(console, "claimadmin removelimit Alex");
        assertTrue(run(alex, "claimplus blocks").contains("(100/50000)"));

        Player sam = server.join("Sam");
        // Sam has no override and no VIP status, so the default 10000 applies.
        assertTrue(run(sam, "claimplus blocks").contains("(0/10000)"));
        // SAM in upper case still matches Sam, so the VIP list is compared without regard to case.
        editConfigAndReload("vip-players: []", "vip-players: [SAM]");
        assertTrue(run(sam, "claimplus blocks").contains("(0/50000)"));
    }

    @Test
    void flagBypassTeleportHelpAndCompletion() {
        assertTrue(run(console, "claimadmin flag " + home.getId() + " pvp deny").endsWith("Set PvP to DENY on claim home."));
        assertEquals(FlagValue.DENY, home.getFlag(ClaimFlag.PVP));
        Player reader = server.join("Reader");
        reader.setPermission("claimplus.admin", true);
        reader.setPermission("claimplus.admin.info", true);
        // claimplus.admin with the info node is not enough to change flags; the value stays DENY.
        assertEquals("[ClaimPlus] You do not have permission to do that.", run(reader, "claimadmin flag " + home.getId() + " pvp allow"));
        assertEquals(FlagValue.DENY, home.getFlag(ClaimFlag.PVP));

        Player admin = server.join("Admin");
        admin.setOp(true);
        assertEquals("[ClaimPlus] Admin bypass enabled.", run(admin, "claimadmin bypass"));
        assertTrue(plugin.isBypassing(admin.getUniqueId()));
        assertEquals("[ClaimPlus] Admin bypass disabled.", run(admin, "claimadmin bypass"));
        assertTrue(run(console, "claimadmin bypass").endsWith("Only players can toggle bypass."));

        world().getBlockAt(4, 70, 4).setType(Material.STONE);
        assertEquals("Teleported to claim home.", run(admin, "claimadmin tp " + home.getId()));
        // The admin lands at 4.5, 71.0, 4.5: the middle of 0..9 on x and z, standing on the stone
        // placed at y 70.
        assertEquals(List.of(4.5, 71.0, 4.5), List.of(admin.getLocation().getX(), admin.getLocation().getY(),
                admin.getLocation().getZ()));

        assertTrue(run(admin, "claimadmin").contains("/claimadmin teleport <id> - Teleport to a claim"));
        assertEquals(List.of("setlimit"), server.tabComplete(admin, "claimadmin se"));
        assertEquals(List.of(home.getId()), server.tabComplete(admin, "claimadmin tp "));
        // Flag names complete even when the claim id, here x, names no claim.
        assertEquals(List.of("tnt"), server.tabComplete(admin, "claimadmin flag x t"));
        assertFalse(alex.hasPermission("claimplus.admin"));
        assertEquals(List.of(), server.tabComplete(alex, "claimadmin "));
    }
}
