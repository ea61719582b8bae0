/*
 * Names the rights an owner can grant to a claim member, each with a lowercase key and a display
 * label.
 */
package dev.garvirel.claimplus.models;

public enum MemberPermission {
    BUILD("build", "Break & Place Blocks"),
    CHEST("chest", "Open Containers"),
    INTERACT("interact", "Use Buttons/Levers/Doors"),
    MANAGE_MEMBERS("manage-members", "Manage Members"),
    MANAGE_FLAGS("manage-flags", "Change Flags");

    private final String key;
    private final String displayName;

    MemberPermission(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() { return key; }
    public String getDisplayName() { return displayName; }

    /**
     * Accepts either the key or the constant name, ignoring case, so "manage-flags" and
     * "MANAGE_FLAGS" both give MANAGE_FLAGS; unknown text returns null.
     */
    public static MemberPermission fromKey(String key) {
        for (MemberPermission p : values()) {
            if (p.key.equalsIgnoreCase(key) || p.name().equalsIgnoreCase(key)) {
                return p;
            }
        }
        return null;
    }
}
