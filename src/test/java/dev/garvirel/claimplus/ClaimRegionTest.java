/*
 * Checks ClaimRegion on a region built from corners 9,4 and 0,0 with Y 10 to 20: normalised
 * corners, inclusive area, containment and overlap.
 */
package dev.garvirel.claimplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garvirel.claimplus.models.ClaimRegion;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class ClaimRegionTest {

    World world = new World("world");
    ClaimRegion region = new ClaimRegion("world", 9, 4, 0, 0, 10, 20);

    @Test
    void cornersInAnyOrderAndAnInclusiveArea() {
        assertEquals(List.of(0, 0, 9, 4), List.of(region.getMinX(), region.getMinZ(), region.getMaxX(), region.getMaxZ()));
        // 10 blocks on x times 5 on z is 50.
        assertEquals(50, region.getArea());
    }

    @Test
    void containsNeedsTheWorldAndAllThreeAxes() {
        // 9.9 and 20.5 fall in blocks 9 and 20, both on the inclusive upper bounds.
        assertTrue(region.contains(new Location(world, 9.9, 20.5, 0)));
        assertFalse(region.contains(new Location(world, 5, 21, 2)));
        assertFalse(region.contains(new Location(world, 10, 15, 2)));
        assertFalse(region.contains(new Location(new World("nether"), 5, 15, 2)));
        assertTrue(region.contains2D("world", 0, 4));
        assertFalse(region.contains2D("world", 0, 5));
    }

    @Test
    void overlapNeedsASharedBlock() {
        assertTrue(region.overlaps(new ClaimRegion("world", 9, 4, 15, 15, 0, 10)));
        // x 10 sits next to the region's x 9 but shares no block.
        assertFalse(region.overlaps(new ClaimRegion("world", 10, 0, 15, 4, 10, 20)), "touching but apart");
        // Y 21 to 30 starts just above the region's top at 20.
        assertFalse(region.overlaps(new ClaimRegion("world", 0, 0, 9, 4, 21, 30)), "stacked above");
        assertFalse(region.overlaps(new ClaimRegion("nether", 0, 0, 9, 4, 10, 20)));
    }
}
