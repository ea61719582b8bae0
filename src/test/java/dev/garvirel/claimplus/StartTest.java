/*
 * Checks start-up and persistence. One test inspects what onEnable leaves behind: the config file,
 * both commands, the listener set and the greeting in the log. The other writes a claim, a flag, a
 * member grant and a block limit, shuts down, and loads a fresh server over the same temporary
 * folder to read them back.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garvirel.claimplus.listeners.BlockListener;
import dev.garvirel.claimplus.listeners.EntityListener;
import dev.garvirel.claimplus.listeners.EnvironmentListener;
import dev.garvirel.claimplus.listeners.PlayerListener;
import dev.garvirel.claimplus.listeners.WandListener;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.FlagValue;
import dev.garvirel.claimplus.models.MemberPermission;

import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTestBase {

    @Test
    void enableWritesConfigAndRegistersCommandsAndListeners() {
        assertTrue(new File(dir, "plugins/ClaimPlus/config.yml").exists());
        assertNotNull(plugin.getCommand("claimplus"));
        assertNotNull(plugin.getCommand("claimadmin"));
        // No plug-in named WorldGuard was added before loading, so the hook stays off.
        assertFalse(plugin.hasWorldGuard());
        // Comparing sets means exactly these five listener classes, with no extras, while repeat
        // registrations of one class collapse into one.
        Set<Class<?>> listeners = server.getPluginManager().getListeners().stream()
                .map(Object::getClass).collect(Collectors.toSet());
        assertEquals(Set.of(BlockListener.class, PlayerListener.class, EntityListener.class,
                EnvironmentListener.class, WandListener.class), listeners);
        assertTrue(server.getLog().contains("[INFO] [ClaimPlus] ClaimPlus v1.0.0 enabled by Jordan Vale!"));
    }

    @Test
    void claimsFlagsMembersAndLimitsSurviveARestart() throws Exception {
        Player alex = server.join("Alex");
        server.join("Sam");
        long createdAt = claim(alex, "home", 0, 0, 9, 9).getCreatedAt();
        run(alex, "claimplus flag home interact allow");
        run(alex, "claimplus member add home Sam");
        run(alex, "claimplus member grant home Sam chest");
        run(server.getConsoleSender(), "claimadmin setlimit Alex 500");
        // The shutdown disables the plug-in, and the second Server gets a new ClaimPlus instance
        // on the same dir, so everything asserted below must come from saved files.
        server.shutdown();

        Server next = new Server(dir);
        ClaimPlus restarted = (ClaimPlus) next.loadPlugin();
        Player back = next.join("Alex");
        Claim home = restarted.getClaimManager().getClaimByOwnerAndName(back.getUniqueId(), "home");
        // Corners 0..9 by 0..9 are inclusive, so 10 × 10 gives 100.
        assertEquals(100, home.getRegion().getArea());
        // An equal creation time shows it is stored, not stamped anew at load.
        assertEquals(createdAt, home.getCreatedAt());
        assertEquals(FlagValue.ALLOW, home.getFlag(ClaimFlag.INTERACT));
        // block-break was never set, so it reads as DENY.
        assertEquals(FlagValue.DENY, home.getFlag(ClaimFlag.BLOCK_BREAK));
        // Sam never joins the second server, so his name and chest right can come only from saved
        // data, keyed by his name-derived UUID.
        assertEquals("Sam", home.getMemberName(Player.offlineUUID("Sam")));
        assertTrue(home.hasMemberPermission(Player.offlineUUID("Sam"), MemberPermission.CHEST));
        // The limit set for Alex is read back under lower-case alex.
        assertEquals(500, restarted.getConfigManager().getMaxBlocks("alex", false));
        next.shutdown();
    }
}
