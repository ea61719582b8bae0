/*
 * Tests the selection wand. Clicks with it set the two corners that /claimplus claim turns into a
 * region, and they are cancelled so they don't also act on the block. Clicks without the wand, in
 * the air, or with the off hand set nothing.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garvirel.claimplus.models.ClaimRegion;
import dev.garvirel.claimplus.models.PlayerSelection;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.Test;

class WandListenerTest extends ServerTestBase {

    @Test
    void wandClicksSetTheCornersThatClaimUses() {
        Player alex = server.join("Alex");
        run(alex, "claimplus wand");
        alex.getChat().clear();
        // Both wand clicks are cancelled so they don't also break or use the clicked block.
        assertTrue(click(alex, Action.LEFT_CLICK_BLOCK, 2, 60, 3).isCancelled());
        assertTrue(click(alex, Action.RIGHT_CLICK_BLOCK, 11, 70, 12).isCancelled());
        assertEquals("[ClaimPlus] Position 1 set to 2, 60, 3.\n[ClaimPlus] Position 2 set to 11, 70, 12.", text(alex));

        run(alex, "claimplus claim home");
        ClaimRegion r = plugin.getClaimManager().getClaimByOwnerAndName(alex.getUniqueId(), "home").getRegion();
        // The corners are already in low-to-high order, so minimum and maximum equal them. Note
        // the list order is X, Z, Y.
        assertEquals(List.of(2, 3, 60, 11, 12, 70),
                List.of(r.getMinX(), r.getMinZ(), r.getMinY(), r.getMaxX(), r.getMaxZ(), r.getMaxY()));
    }

    @Test
    void clicksWithoutTheWandInTheAirOrOffHandSetNothing() {
        Player alex = server.join("Alex");
        PlayerSelection sel = plugin.getPlayerDataManager().getSelection(alex.getUniqueId());
        // Without the wand item the click passes through and is not cancelled.
        assertFalse(click(alex, Action.LEFT_CLICK_BLOCK, 2, 60, 3).isCancelled());
        run(alex, "claimplus wand");
        // An air click has no block, and the off-hand click is ignored even with the wand held, so
        // neither corner gets set.
        fire(new PlayerInteractEvent(alex, Action.LEFT_CLICK_AIR, null, EquipmentSlot.HAND));
        fire(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, world().getBlockAt(1, 1, 1), EquipmentSlot.OFF_HAND));
        assertNull(sel.getPos1());
        assertNull(sel.getPos2());
    }

    @Test
    void theWandClickIsNotAlsoUsingTheBlock() {
        Player sam = server.join("Sam");
        claim(sam, "yard", 0, 0, 9, 9);
        world().getBlockAt(5, 64, 5).setType(Material.LEVER);
        Player alex = server.join("Alex");
        run(alex, "claimplus wand");
        alex.getChat().clear();
        // The lever is inside Sam's claim, where Alex has no rights, yet only the position message
        // appears and no "cannot use" denial, so the wand handles the click alone.
        click(alex, Action.RIGHT_CLICK_BLOCK, 5, 64, 5);
        assertEquals("[ClaimPlus] Position 2 set to 5, 64, 5.", text(alex));
    }
}
