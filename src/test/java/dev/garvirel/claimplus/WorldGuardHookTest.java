/*
 * Checks the WorldGuard hook. A plug-in named WorldGuard and a region from -10,-64,-10 to
 * 10,319,10 are set up before ClaimPlus loads. Claiming while standing in that region is refused,
 * but claiming from outside it, or with the config option off, succeeds.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** With a plug-in named WorldGuard present before ClaimPlus loads, and a region around the spawn. */
class WorldGuardHookTest extends ServerTestBase {

    /**
     * WorldGuard is one static instance, so regions added here would outlive the test without
     * clearRegions.
     */
    RegionContainer regions = WorldGuard.getInstance().getPlatform().getRegionContainer();

    @Override
    void beforeLoad() {
        // beforeLoad runs before loadPlugin, so the plug-in already sees WorldGuard present when
        // it enables.
        server.addPlugin(new JavaPlugin() {}, new PluginDescriptionFile("WorldGuard", "7.0", "worldguard"));
        regions.addRegion("world", -10, -64, -10, 10, 319, 10);
    }

    @AfterEach
    void clearRegions() {
        regions.clear();
    }

    @Test
    void claimingWhileStandingInARegionIsRefused() {
        assertTrue(plugin.hasWorldGuard());
        Player alex = server.join("Alex");
        // The corners 30..39 lie outside the region, but Alex joined at 0,64,0, inside it, so the
        // refusal goes by where the player stands.
        assertNull(claim(alex, "home", 30, 30, 39, 39));
        assertTrue(text(alex).contains("You cannot claim inside a WorldGuard region."));

        alex.teleport(at(50, 64, 50));
        // The earlier wand selection is still held, so only the command is repeated after moving
        // out of the region.
        run(alex, "claimplus claim home");
        assertNotNull(plugin.getClaimManager().getClaimByOwnerAndName(alex.getUniqueId(), "home"));
    }

    @Test
    void theOptionTurnsTheCheckOff() {
        plugin.getConfig().set("worldguard.prevent-claim-in-wg-region", false);
        plugin.getConfigManager().reload();
        // Alex again stands at spawn inside the region, so only the turned-off option lets this
        // claim through.
        assertNotNull(claim(server.join("Alex"), "home", 30, 30, 39, 39));
    }
}
