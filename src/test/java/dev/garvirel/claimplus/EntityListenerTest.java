/*
 * Fires entity events at the listener with Alex, the owner, at 5,64,5 and Sam, an outsider, at
 * 6,64,6, both inside home, and checks which events end up cancelled as the claim's flags change.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garvirel.claimplus.models.Claim;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** EntityListener inside Alex's claim "home" (0,0 to 9,9). */
class EntityListenerTest extends ServerTestBase {

    Player alex;
    Player sam;
    Claim home;

    @BeforeEach
    void claimHome() {
        alex = server.join("Alex");
        sam = server.join("Sam");
        home = claim(alex, "home", 0, 0, 9, 9);
        alex.teleport(at(5, 64, 5));
        sam.teleport(at(6, 64, 6));
    }

    /**
     * Sets a flag from the console with /claimadmin, since /claimplus refuses the PvP flag as
     * disabled on this server.
     */
    void adminFlag(String flag, String value) {
        run(server.getConsoleSender(), "claimadmin flag " + home.getId() + " " + flag + " " + value);
    }

    @Test
    void pvpIsCancelledInsideAClaimThatDeniesIt() {
        // PvP is allowed until the flag is denied.
        assertFalse(fire(new EntityDamageByEntityEvent(sam, alex)).isCancelled());
        adminFlag("pvp", "deny");
        assertTrue(fire(new EntityDamageByEntityEvent(sam, alex)).isCancelled());
        assertTrue(text(sam).contains("PvP is disabled in this claim."));
        // With the victim moved outside, the same hit goes through, since the victim's position
        // decides.
        alex.teleport(at(20, 64, 20));
        assertFalse(fire(new EntityDamageByEntityEvent(sam, alex)).isCancelled(), "outside the claim");
    }

    @Test
    void itemDropAndPickupAreDeniedToOutsidersOnly() {
        Item item = new Item(at(6, 64, 6));
        assertFalse(fire(new PlayerDropItemEvent(sam, item)).isCancelled());
        run(alex, "claimplus flag home item-drop deny");
        assertTrue(fire(new PlayerDropItemEvent(sam, item)).isCancelled());
        // The owner is exempt from the drop denial.
        assertFalse(fire(new PlayerDropItemEvent(alex, item)).isCancelled());

        assertFalse(fire(new EntityPickupItemEvent(sam, item)).isCancelled());
        run(alex, "claimplus flag home item-pickup deny");
        assertTrue(fire(new EntityPickupItemEvent(sam, item)).isCancelled());
        run(alex, "claimplus member add home Sam");
        // Adding Sam as a member lifts the pickup denial, with no permission granted.
        assertFalse(fire(new EntityPickupItemEvent(sam, item)).isCancelled());
    }

    @Test
    void mobSpawningIsCancelledInsideAClaimThatDeniesIt() {
        Entity zombie = new Entity(EntityType.ZOMBIE, at(3, 64, 3));
        assertFalse(fire(new CreatureSpawnEvent(zombie)).isCancelled());
        run(alex, "claimplus flag home mob-spawning deny");
        // The spawn is refused with no player involved, so no owner or bypass check applies.
        assertTrue(fire(new CreatureSpawnEvent(zombie)).isCancelled());
        // x 30 is outside home, so the same spawn goes through there.
        assertFalse(fire(new CreatureSpawnEvent(new Entity(EntityType.ZOMBIE, at(30, 64, 3)))).isCancelled());
    }
}
