/*
 * Lists the per-claim rules that can be switched on or off, each with a lowercase hyphenated key
 * and a readable label; fromKey turns text back into a constant.
 */
package dev.garvirel.claimplus.models;

public enum ClaimFlag {
    BLOCK_BREAK("block-break", "Block Breaking"),
    BLOCK_PLACE("block-place", "Block Placing"),
    PVP("pvp", "PvP"),
    EXPLOSIONS("explosions", "Explosions"),
    FIRE_SPREAD("fire-spread", "Fire Spread"),
    FLUID_FLOW("fluid-flow", "Fluid Flow"),
    MOB_SPAWNING("mob-spawning", "Mob Spawning"),
    CHEST_ACCESS("chest-access", "Chest/Container Access"),
    INTERACT("interact", "Interactions"),
    ITEM_DROP("item-drop", "Item Drop"),
    ITEM_PICKUP("item-pickup", "Item Pickup"),
    CREEPER_EXPLOSION("creeper-explosion", "Creeper Explosions"),
    TNT("tnt", "TNT");

    private final String configKey;
    private final String displayName;

    ClaimFlag(String configKey, String displayName) {
        this.configKey = configKey;
        this.displayName = displayName;
    }

    public String getConfigKey() { return configKey; }
    public String getDisplayName() { return displayName; }

    /**
     * Matches either the key or the constant name, ignoring case, so "block-break" and
     * "BLOCK_BREAK" both give BLOCK_BREAK; unknown text returns null, so callers must check for
     * it.
     */
    public static ClaimFlag fromKey(String key) {
        for (ClaimFlag f : values()) {
            if (f.configKey.equalsIgnoreCase(key) || f.name().equalsIgnoreCase(key)) {
                return f;
            }
        }
        return null;
    }
}
