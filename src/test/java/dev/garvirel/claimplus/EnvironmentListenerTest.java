/*
 * Fires block and explosion events around home, Alex's claim from 0,0 to 9,9, with one block
 * inside at 5,64,5 and one outside at 20,64,20, and checks which blocks survive or which events
 * are cancelled. The explosion flags, fire spread and fluid flow all start as DENY, so each test
 * first sees protection and then turns a flag to allow.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** EnvironmentListener around Alex's claim "home" (0,0 to 9,9). */
class EnvironmentListenerTest extends ServerTestBase {

    Player alex;
    Block inside;
    Block outside;

    @BeforeEach
    void claimHome() {
        alex = server.join("Alex");
        claim(alex, "home", 0, 0, 9, 9);
        inside = world().getBlockAt(5, 64, 5);
        outside = world().getBlockAt(20, 64, 20);
    }

    /** What a blast by that kind of entity destroys of one block inside and one outside. */
    List<Block> blast(EntityType cause) {
        // The block list must be a mutable ArrayList, because the listener removes spared blocks
        // from it in place; List.of alone would throw on removeIf.
        return fire(new EntityExplodeEvent(new Entity(cause, at(9, 64, 9)), new ArrayList<>(List.of(inside, outside))))
                .blockList();
    }

    @Test
    void explosionsSpareBlocksInClaimsThatDenyTheirFlag() {
        assertEquals(List.of(outside), blast(EntityType.CREEPER));
        assertEquals(List.of(outside), blast(EntityType.TNT));
        // An end crystal is neither creeper nor TNT, so it follows EXPLOSIONS.
        assertEquals(List.of(outside), blast(EntityType.END_CRYSTAL));
        assertEquals(List.of(outside), fire(new BlockExplodeEvent(outside, new ArrayList<>(List.of(inside, outside)))).blockList());

        run(alex, "claimplus flag home creeper-explosion allow");
        assertEquals(List.of(inside, outside), blast(EntityType.CREEPER));
        // Allowing creeper explosions leaves TNT blasts governed by their own flag.
        assertEquals(List.of(outside), blast(EntityType.TNT));
        run(alex, "claimplus flag home tnt allow");
        assertEquals(List.of(inside, outside), blast(EntityType.TNT));
        // End crystals still spare the block while EXPLOSIONS is DENY.
        assertEquals(List.of(outside), blast(EntityType.END_CRYSTAL));
        run(alex, "claimplus flag home explosions allow");
        assertEquals(List.of(inside, outside), fire(new BlockExplodeEvent(outside, new ArrayList<>(List.of(inside, outside)))).blockList());
    }

    @Test
    void fireSpreadAndBurningAreCancelledInClaimsThatDenyIt() {
        // x 10 is one block outside home, whose edge is x 9.
        Block fire = world().getBlockAt(10, 64, 5);
        fire.setType(Material.FIRE);
        assertTrue(fire(new BlockSpreadEvent(inside, fire)).isCancelled());
        assertTrue(fire(new BlockBurnEvent(inside)).isCancelled());
        // The block at 20,64,20 lies in no claim, so spread there is allowed.
        assertFalse(fire(new BlockSpreadEvent(outside, fire)).isCancelled());
        run(alex, "claimplus flag home fire-spread allow");
        assertFalse(fire(new BlockSpreadEvent(inside, fire)).isCancelled());
        assertFalse(fire(new BlockBurnEvent(inside)).isCancelled());
    }

    @Test
    void fluidMayNotFlowIntoAClaimFromOutside() {
        Block edge = world().getBlockAt(9, 64, 5);
        assertTrue(fire(new BlockFromToEvent(world().getBlockAt(10, 64, 5), edge)).isCancelled());
        // Source and target are both in home, so the flow is left alone.
        assertFalse(fire(new BlockFromToEvent(inside, edge)).isCancelled(), "flow inside the claim");
        // Flow out of the claim targets unclaimed ground, which has no flag to deny it.
        assertFalse(fire(new BlockFromToEvent(edge, world().getBlockAt(10, 64, 5))).isCancelled(), "flow out of it");
        run(alex, "claimplus flag home fluid-flow allow");
        assertFalse(fire(new BlockFromToEvent(world().getBlockAt(10, 64, 5), edge)).isCancelled());
    }
}
