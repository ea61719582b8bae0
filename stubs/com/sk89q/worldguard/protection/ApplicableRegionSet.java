// Stand-in (stubs/) of WorldGuard's ApplicableRegionSet: the regions found by a query, counted.
package com.sk89q.worldguard.protection;

public class ApplicableRegionSet {

    private final int size;

    public ApplicableRegionSet(int size) { this.size = size; }

    public int size() { return size; }
}
