package dev.garvirel.claimplus.models;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A claim has one fixed owner. The owner is kept apart from the members map, and
 * hasMemberPermission grants the owner every permission.
 */
public class Claim {

    private final String id;
    private String name;
    private final UUID ownerUUID;
    private final String ownerName;
    private final ClaimRegion region;
    private long createdAt;

    // Flags: ClaimFlag -> FlagValue (ALLOW/DENY)
    private final Map<ClaimFlag, FlagValue> flags = new EnumMap<>(ClaimFlag.class);

    // Members: UUID -> set of MemberPermission
    private final Map<UUID, Set<MemberPermission>> members = new HashMap<>();
    // Member name cache for display
    private final Map<UUID, String> memberNames = new HashMap<>();

    public Claim(String id, String name, UUID ownerUUID, String ownerName, ClaimRegion region) {
        this.id = id;
        this.name = name;
        this.ownerUUID = ownerUUID;
        this.ownerName = ownerName;
        this.region = region;
        // The creation time is taken when this object is built. loadClaims puts a saved time back
        // with setCreatedAt.
        this.createdAt = System.currentTimeMillis();
    }

    // ===== Flag Methods =====

    /**
     * Get the value of a flag. Returns DENY if flag is not set.
     */
    public FlagValue getFlag(ClaimFlag flag) {
        // Unset flags read as DENY, so a claim with an empty flag map denies everything.
        return flags.getOrDefault(flag, FlagValue.DENY);
    }

    public void setFlag(ClaimFlag flag, FlagValue value) {
        flags.put(flag, value);
    }

    public Map<ClaimFlag, FlagValue> getFlags() {
        return Collections.unmodifiableMap(flags);
    }

    // ===== Member Methods =====

    public boolean isMember(UUID uuid) {
        return members.containsKey(uuid);
    }

    public boolean isOwner(UUID uuid) {
        return ownerUUID.equals(uuid);
    }

    /**
     * Check if a player has a specific member permission.
     * Owner always returns true.
     */
    public boolean hasMemberPermission(UUID uuid, MemberPermission perm) {
        if (isOwner(uuid)) return true;
        Set<MemberPermission> perms = members.get(uuid);
        return perms != null && perms.contains(perm);
    }

    public void addMember(UUID uuid, String name, Set<MemberPermission> perms) {
        // The permission set is copied, so later changes to the caller's set do not reach this
        // claim.
        members.put(uuid, new HashSet<>(perms));
        memberNames.put(uuid, name);
    }

    public void removeMember(UUID uuid) {
        members.remove(uuid);
        memberNames.remove(uuid);
    }

    public void grantPermission(UUID uuid, MemberPermission perm) {
        // Granting to a non-member creates a members entry with no cached name. isMember then
        // returns true, and getMemberName falls back to the UUID string.
        members.computeIfAbsent(uuid, k -> new HashSet<>()).add(perm);
    }

    public void revokePermission(UUID uuid, MemberPermission perm) {
        Set<MemberPermission> perms = members.get(uuid);
        // Revoking the last permission leaves an empty set, so the player is still a member.
        if (perms != null) perms.remove(perm);
    }

    public Map<UUID, Set<MemberPermission>> getMembers() {
        return Collections.unmodifiableMap(members);
    }

    public String getMemberName(UUID uuid) {
        return memberNames.getOrDefault(uuid, uuid.toString());
    }

    public Map<UUID, String> getMemberNames() {
        return Collections.unmodifiableMap(memberNames);
    }

    // ===== Getters =====

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public String getOwnerName() { return ownerName; }
    public ClaimRegion getRegion() { return region; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }

    // Internal use - direct, mutable access to the backing maps
    public Map<ClaimFlag, FlagValue> getFlagsRaw() { return flags; }
    public Map<UUID, Set<MemberPermission>> getMembersRaw() { return members; }
    public Map<UUID, String> getMemberNamesRaw() { return memberNames; }
}
