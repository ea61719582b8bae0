/*
 * Two-state flag setting whose parsing falls back to DENY: null or any text other than "allow", in
 * any case, becomes DENY.
 */
package dev.garvirel.claimplus.models;

public enum FlagValue {
    ALLOW, DENY;

    public static FlagValue fromString(String s) {
        if (s == null) return DENY;
        return s.equalsIgnoreCase("ALLOW") ? ALLOW : DENY;
    }

    public boolean isDeny() { return this == DENY; }
    public boolean isAllow() { return this == ALLOW; }

    @Override
    public String toString() { return name(); }
}
