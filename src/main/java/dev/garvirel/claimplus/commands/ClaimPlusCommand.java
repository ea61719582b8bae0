/*
 * Handles the /claimplus command and its tab completion for players, turning typed arguments into
 * claim actions. onCommand checks that the sender is a player with the base permission, then sends
 * the first argument to a handler: wand, claim, unclaim, list, info, rename, member, flag or
 * blocks. Each handler reads through the shared plugin reference, which gives it the claim
 * manager, the player data manager and the config manager, and it sends every reply through
 * MessageUtil. Handlers that change a claim in place call saveClaims right after the change so it
 * is persisted. Tab completion proposes subcommands, the player's own claim names, flag keys,
 * permission keys and player names, depending on how many words have been typed so far.
 */
package dev.garvirel.claimplus.commands;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.ClaimRegion;
import dev.garvirel.claimplus.models.FlagValue;
import dev.garvirel.claimplus.models.MemberPermission;
import dev.garvirel.claimplus.models.PlayerSelection;
import dev.garvirel.claimplus.utils.MessageUtil;
import dev.garvirel.claimplus.utils.WandItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Registered both as the executor and as the tab completer, so that one object both runs
 * /claimplus and suggests its arguments.
 */
public class ClaimPlusCommand implements CommandExecutor, TabCompleter {

    /**
     * Every lookup in this class goes through this reference: claims, selections, config values,
     * messages and the WorldGuard hook.
     */
    private final ClaimPlus plugin;

    public ClaimPlusCommand(ClaimPlus plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, even for bad or unknown input, so Bukkit never prints the command's
     * usage line; help and error text come from the handlers instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are turned away here because every handler needs a Player for
        // its UUID, location and inventory.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }
        Player player = (Player) sender;

        // claimplus.use gates the whole command; several subcommands (info, rename, blocks) have
        // no permission check of their own beyond this one.
        if (!player.hasPermission("claimplus.use")) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Subcommands match case-insensitively, and any unknown word falls back to the help screen
        // rather than an error.
        switch (args[0].toLowerCase()) {
            case "wand":    cmdWand(player); break;
            case "claim":   cmdClaim(player, args); break;
            case "unclaim": cmdUnclaim(player, args); break;
            case "list":    cmdList(player); break;
            case "info":    cmdInfo(player, args); break;
            case "rename":  cmdRename(player, args); break;
            case "member":  cmdMember(player, args); break;
            case "flag":    cmdFlag(player, args); break;
            case "blocks":  cmdBlocks(player); break;
            default:        sendHelp(player); break;
        }
        return true;
    }

    private void cmdWand(Player player) {
        if (!player.hasPermission("claimplus.wand")) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return;
        }
        // The wand goes straight into the inventory; the item itself is built by WandItem.create.
        player.getInventory().addItem(WandItem.create(plugin));
        MessageUtil.send(player, plugin.getConfigManager().getMessage("wand-given"));
    }

    private void cmdClaim(Player player, String[] args) {
        if (!player.hasPermission("claimplus.claim")) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return;
        }

        // The selection is kept per UUID by the player data manager and needs both corners set
        // before a claim can be made.
        PlayerSelection sel = plugin.getPlayerDataManager().getSelection(player.getUniqueId());
        if (!sel.isComplete()) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("selection-incomplete"));
            return;
        }

        Location pos1 = sel.getPos1();
        Location pos2 = sel.getPos2();
        // The claim's world comes from pos1 alone.
        World world = pos1.getWorld();
        // getMaxHeight is exclusive, so one is subtracted to get the top block a claim may
        // include.
        int worldMinY = world.getMinHeight();
        int worldMaxY = world.getMaxHeight() - 1;
        // The Y range runs from the lower to the higher corner, clamped to the world limits.
        // Example: corners at Y 80 and Y 12 in a world from -64 to 320 give minY 12 and maxY 80.
        int minY = Math.max(worldMinY, Math.min(pos1.getBlockY(), pos2.getBlockY()));
        int maxY = Math.min(worldMaxY, Math.max(pos1.getBlockY(), pos2.getBlockY()));
        ClaimRegion region = new ClaimRegion(
                world.getName(),
                pos1.getBlockX(), pos1.getBlockZ(),
                pos2.getBlockX(), pos2.getBlockZ(),
                minY, maxY
        );

        // Sizes count blocks inclusively, so corners at x=0 and x=9 make sizeX 10. These sizes are
        // compared with the configured minimums.
        int sizeX = region.getMaxX() - region.getMinX() + 1;
        int sizeZ = region.getMaxZ() - region.getMinZ() + 1;

        if (sizeX < plugin.getConfigManager().getMinClaimX()
                || sizeZ < plugin.getConfigManager().getMinClaimZ()) {
            MessageUtil.send(player, "&cYour selection is too small! Minimum size: "
                    + plugin.getConfigManager().getMinClaimX() + "x"
                    + plugin.getConfigManager().getMinClaimZ() + " blocks.");
            return;
        }

        // The WorldGuard test is skipped unless the hook is present and the config option is on.
        // It looks only at where the player is standing, not at the selected corners.
        if (plugin.hasWorldGuard() && plugin.getConfigManager().isPreventClaimInWGRegion()
                && plugin.getWorldGuardHook().hasRegionAt(player.getLocation())) {
            MessageUtil.send(player, "&cYou cannot claim inside a WorldGuard region.");
            return;
        }

        // Overlap with any existing claim refuses the new one before any block budget is spent.
        if (plugin.getClaimManager().overlapsExisting(region)) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-already-exists"));
            return;
        }

        // The budget check adds the new area to the blocks this owner already has in claims.
        // Example: limit 1000, used 700, area 400 gives 1100, which is refused with needed 400 and
        // have 300; an exact total of 1000 passes.
        int area = region.getArea();
        int used = plugin.getClaimManager().getTotalClaimedBlocks(player.getUniqueId());
        // The limit is looked up by the lowercase player name together with the VIP permission
        // flag, so per-name config entries have to be keyed in lowercase.
        int maxBlocks = plugin.getConfigManager().getMaxBlocks(
                player.getName().toLowerCase(),
                player.hasPermission("claimplus.vip")
        );

        if (used + area > maxBlocks) {
            String msg = plugin.getConfigManager().getMessage("not-enough-blocks");
            msg = MessageUtil.replace(msg, "%needed%", area, "%have%", maxBlocks - used);
            MessageUtil.send(player, msg);
            return;
        }

        // Without a name argument the default is "Claim-" plus the owner's claim count plus one,
        // so an owner with two claims gets Claim-3. If that name is already taken, the duplicate
        // check below refuses it.
        String name = args.length >= 2 ? args[1] : "Claim-" + (plugin.getClaimManager().getClaimsOf(player.getUniqueId()).size() + 1);

        if (plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), name) != null) {
            MessageUtil.send(player, "&cYou already have a claim named &f" + name + "&c. Choose a different name.");
            return;
        }

        // The selection is cleared only after the claim is created, so a refused attempt keeps
        // both corners for another try.
        plugin.getClaimManager().createClaim(name, player.getUniqueId(), player.getName(), region);
        plugin.getPlayerDataManager().clearSelection(player.getUniqueId());

        MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-created")
                + " &7(&f" + name + "&7, " + area + " blocks)");
    }

    private void cmdUnclaim(Player player, String[] args) {
        if (!player.hasPermission("claimplus.unclaim")) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return;
        }
        if (args.length < 2) {
            MessageUtil.send(player, "&cUsage: /claimplus unclaim <name>");
            return;
        }
        // Only the caller's own claims can be found here, so no one can delete another player's
        // claim by name.
        Claim claim = plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), args[1]);
        if (claim == null) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-not-found"));
            return;
        }
        plugin.getClaimManager().deleteClaim(claim.getId());
        // The confirmation repeats the name exactly as the player typed it, not the claim's stored
        // name.
        MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-deleted") + " &7(" + args[1] + ")");
    }

    private void cmdList(Player player) {
        if (!player.hasPermission("claimplus.list")) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return;
        }
        List<Claim> claims = plugin.getClaimManager().getClaimsOf(player.getUniqueId());
        // The limit and the usage are computed the same way as in cmdClaim, so the header matches
        // what claiming would allow.
        int maxBlocks = plugin.getConfigManager().getMaxBlocks(player.getName().toLowerCase(), player.hasPermission("claimplus.vip"));
        int used = plugin.getClaimManager().getTotalClaimedBlocks(player.getUniqueId());

        MessageUtil.send(player, "&8&m                                        ");
        MessageUtil.send(player, "&bYour Claims &8| &7" + used + "/" + maxBlocks + " blocks used");
        MessageUtil.send(player, "&8&m                                        ");
        if (claims.isEmpty()) {
            MessageUtil.send(player, "&7You have no claims. Use &f/claimplus wand &7to get started.");
        } else {
            for (Claim c : claims) {
                ClaimRegion r = c.getRegion();
                // Each line shows the claim's area, its world, its X/Z corners and how many
                // members it has; Y bounds are not shown.
                MessageUtil.send(player, "&f" + c.getName()
                        + " &8| &7" + r.getArea() + " blocks"
                        + " &8| &7" + r.getWorldName()
                        + " &8[&7" + r.getMinX() + ", " + r.getMinZ() + " &8→ &7" + r.getMaxX() + ", " + r.getMaxZ() + "&8]"
                        + " &8| &7Members: &f" + c.getMembers().size());
            }
        }
        MessageUtil.send(player, "&8&m                                        ");
    }

    /**
     * Without a name this describes whatever claim the player is standing in, which can belong to
     * someone else. With a name it searches only the caller's own claims.
     */
    private void cmdInfo(Player player, String[] args) {
        Claim claim;
        if (args.length >= 2) {
            claim = plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), args[1]);
            if (claim == null) {
                MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-not-found"));
                return;
            }
        } else {
            claim = plugin.getClaimManager().getClaimAt(player.getLocation());
            if (claim == null) {
                MessageUtil.send(player, plugin.getConfigManager().getMessage("not-in-claim"));
                return;
            }
        }

        ClaimRegion r = claim.getRegion();
        MessageUtil.send(player, "&8&m                                        ");
        MessageUtil.send(player, "&bClaim Info &8— &f" + claim.getName());
        MessageUtil.send(player, "&7Owner: &f" + claim.getOwnerName());
        MessageUtil.send(player, "&7World: &f" + r.getWorldName());
        MessageUtil.send(player, "&7Area: &f" + r.getArea() + " blocks &8(" + r.getMinX() + ", " + r.getMinZ() +
                " &8→ &f" + r.getMaxX() + ", " + r.getMaxZ() + "&8)");
        MessageUtil.send(player, "&7Flags:");
        // DENY flags are shown in red and every other value in green, using the value's enum name.
        for (Map.Entry<ClaimFlag, FlagValue> entry : claim.getFlags().entrySet()) {
            String color = entry.getValue() == FlagValue.DENY ? "&c" : "&a";
            MessageUtil.send(player, "  &8» &7" + entry.getKey().getDisplayName() + ": " + color + entry.getValue().name());
        }
        if (!claim.getMembers().isEmpty()) {
            MessageUtil.send(player, "&7Members:");
            for (Map.Entry<UUID, Set<MemberPermission>> entry : claim.getMembers().entrySet()) {
                String name = claim.getMemberName(entry.getKey());
                // Permission keys are joined with commas; a member who was added but granted
                // nothing shows "none".
                String perms = entry.getValue().stream()
                        .map(MemberPermission::getKey)
                        .collect(Collectors.joining(", "));
                MessageUtil.send(player, "  &8» &f" + name + " &8[&7" + (perms.isEmpty() ? "none" : perms) + "&8]");
            }
        }
        MessageUtil.send(player, "&8&m                                        ");
    }

    /**
     * Renaming needs only claimplus.use and works only on the caller's own claims.
     */
    private void cmdRename(Player player, String[] args) {
        if (args.length < 3) {
            MessageUtil.send(player, "&cUsage: /claimplus rename <oldname> <newname>");
            return;
        }
        Claim claim = plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), args[1]);
        if (claim == null) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-not-found"));
            return;
        }
        // Checking the new name first means a rename to the claim's current name finds the claim
        // itself and is refused.
        if (plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), args[2]) != null) {
            MessageUtil.send(player, "&cYou already have a claim named &f" + args[2] + "&c.");
            return;
        }
        // The name is changed on the live claim object, and saveClaims then writes the change out.
        claim.setName(args[2]);
        plugin.getClaimManager().saveClaims();
        String msg = plugin.getConfigManager().getMessage("claim-renamed");
        msg = MessageUtil.replace(msg, "%name%", args[2]);
        MessageUtil.send(player, msg);
    }

    /**
     * Every member action works only on a claim the caller owns, which is resolved by
     * getOwnedClaim. The argument layout is member <action> <claim> <player> [perm].
     */
    private void cmdMember(Player player, String[] args) {
        if (!player.hasPermission("claimplus.member")) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return;
        }
        if (args.length < 2) {
            MessageUtil.send(player, "&cUsage: /claimplus member <add|remove|list|grant|revoke> ...");
            return;
        }
        switch (args[1].toLowerCase()) {
            case "add": {
                if (args.length < 4) { MessageUtil.send(player, "&cUsage: /claimplus member add <claim> <player>"); return; }
                Claim claim = getOwnedClaim(player, args[2]);
                if (claim == null) return;
                // Bukkit.getPlayer looks up online players by name, so only a player who is
                // currently online can be added.
                Player target = Bukkit.getPlayer(args[3]);
                if (target == null) {
                    MessageUtil.send(player, plugin.getConfigManager().getMessage("player-not-found"));
                    return;
                }
                // The member check comes before the owner check, so an owner who somehow also
                // appears as a member gets the already-member reply.
                if (claim.isMember(target.getUniqueId())) {
                    MessageUtil.send(player, MessageUtil.replace(
                            plugin.getConfigManager().getMessage("already-member"), "%player%", target.getName()));
                    return;
                }
                if (claim.isOwner(target.getUniqueId())) {
                    MessageUtil.send(player, "&cThat player is the owner.");
                    return;
                }
                // New members start with an empty permission set, and grant adds permissions one
                // at a time.
                claim.addMember(target.getUniqueId(), target.getName(), new HashSet<>());
                plugin.getClaimManager().saveClaims();
                String msg = plugin.getConfigManager().getMessage("member-added");
                msg = MessageUtil.replace(msg, "%player%", target.getName(), "%claim%", claim.getName());
                MessageUtil.send(player, msg);
                break;
            }
            case "remove": {
                if (args.length < 4) { MessageUtil.send(player, "&cUsage: /claimplus member remove <claim> <player>"); return; }
                Claim claim = getOwnedClaim(player, args[2]);
                if (claim == null) return;
                Player target = Bukkit.getPlayer(args[3]);
                // An online player resolves by UUID directly; otherwise the name is matched
                // against the member names stored on the claim, so offline members can still be
                // removed.
                UUID targetUUID = target != null ? target.getUniqueId() : findMemberUUID(claim, args[3]);
                if (targetUUID == null) {
                    MessageUtil.send(player, plugin.getConfigManager().getMessage("player-not-found"));
                    return;
                }
                if (!claim.isMember(targetUUID)) {
                    MessageUtil.send(player, plugin.getConfigManager().getMessage("member-not-found"));
                    return;
                }
                // The stored name is read before removal, because afterwards the claim may no
                // longer know it, and the reply needs it.
                String targetName = claim.getMemberName(targetUUID);
                claim.removeMember(targetUUID);
                plugin.getClaimManager().saveClaims();
                String msg = plugin.getConfigManager().getMessage("member-removed");
                msg = MessageUtil.replace(msg, "%player%", targetName, "%claim%", claim.getName());
                MessageUtil.send(player, msg);
                break;
            }
            case "list": {
                if (args.length < 3) { MessageUtil.send(player, "&cUsage: /claimplus member list <claim>"); return; }
                Claim claim = getOwnedClaim(player, args[2]);
                if (claim == null) return;
                MessageUtil.send(player, "&8&m                              ");
                MessageUtil.send(player, "&bMembers of &f" + claim.getName());
                if (claim.getMembers().isEmpty()) {
                    MessageUtil.send(player, "&7No members.");
                } else {
                    for (Map.Entry<UUID, Set<MemberPermission>> e : claim.getMembers().entrySet()) {
                        // Same permission formatting as cmdInfo, but an empty set reads "no
                        // permissions".
                        String perms = e.getValue().stream().map(MemberPermission::getKey).collect(Collectors.joining(", "));
                        MessageUtil.send(player, "  &8» &f" + claim.getMemberName(e.getKey()) + " &8[&7" + (perms.isEmpty() ? "no permissions" : perms) + "&8]");
                    }
                }
                MessageUtil.send(player, "&8&m                              ");
                break;
            }
            case "grant": {
                if (args.length < 5) { MessageUtil.send(player, "&cUsage: /claimplus member grant <claim> <player> <perm>"); return; }
                Claim claim = getOwnedClaim(player, args[2]);
                if (claim == null) return;
                // Grant and revoke resolve the player only through the names stored on the claim,
                // so they work whether the member is online or not, and only for people already
                // added.
                UUID targetUUID = findMemberUUIDByName(claim, args[3]);
                if (targetUUID == null) {
                    MessageUtil.send(player, plugin.getConfigManager().getMessage("member-not-found"));
                    return;
                }
                // Unknown permission keys produce a reply that lists every valid key from
                // MemberPermission.
                MemberPermission perm = MemberPermission.fromKey(args[4]);
                if (perm == null) { MessageUtil.send(player, "&cUnknown permission. Valid: " + getPermList()); return; }
                // saveClaims runs after every grant, even when the member already had that
                // permission.
                claim.grantPermission(targetUUID, perm);
                plugin.getClaimManager().saveClaims();
                MessageUtil.send(player, "&aGranted &f" + perm.getKey() + " &ato &f" + claim.getMemberName(targetUUID) + "&a.");
                break;
            }
            case "revoke": {
                if (args.length < 5) { MessageUtil.send(player, "&cUsage: /claimplus member revoke <claim> <player> <perm>"); return; }
                Claim claim = getOwnedClaim(player, args[2]);
                if (claim == null) return;
                UUID targetUUID = findMemberUUIDByName(claim, args[3]);
                if (targetUUID == null) {
                    MessageUtil.send(player, plugin.getConfigManager().getMessage("member-not-found"));
                    return;
                }
                MemberPermission perm = MemberPermission.fromKey(args[4]);
                if (perm == null) { MessageUtil.send(player, "&cUnknown permission. Valid: " + getPermList()); return; }
                // Revoking works the same way as granting, through the stored-name lookup and the
                // permission key, then saves.
                claim.revokePermission(targetUUID, perm);
                plugin.getClaimManager().saveClaims();
                MessageUtil.send(player, "&cRevoked &f" + perm.getKey() + " &cfrom &f" + claim.getMemberName(targetUUID) + "&c.");
                break;
            }
            default:
                MessageUtil.send(player, "&cUsage: /claimplus member <add|remove|list|grant|revoke> ...");
                break;
        }
    }

    private void cmdFlag(Player player, String[] args) {
        if (!player.hasPermission("claimplus.flags")) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return;
        }
        // Too few arguments shows both the usage and the full list of flag keys, so the player can
        // see what to type.
        if (args.length < 4) {
            MessageUtil.send(player, "&cUsage: /claimplus flag <claim> <flag> <allow|deny>");
            MessageUtil.send(player, "&7Flags: " + getFlagList());
            return;
        }
        // The player's own claim comes first, then one they are a member of, so that the
        // MANAGE_FLAGS check below decides for members.
        Claim claim = plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), args[1]);
        // The member fallback matches claim names case-insensitively across all claims and takes
        // the first match in getAllClaims order, so two claims with the same name owned by
        // different people resolve to whichever comes first.
        if (claim == null) claim = plugin.getClaimManager().getAllClaims().stream()
                .filter(c -> c.isMember(player.getUniqueId()) && c.getName().equalsIgnoreCase(args[1]))
                .findFirst().orElse(null);
        if (claim == null) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-not-found"));
            return;
        }
        if (!claim.isOwner(player.getUniqueId())
                && !claim.hasMemberPermission(player.getUniqueId(), MemberPermission.MANAGE_FLAGS)) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("no-permission"));
            return;
        }
        // Flags are looked up by key, and the config can still forbid a flag that exists in
        // ClaimFlag.
        ClaimFlag flag = ClaimFlag.fromKey(args[2]);
        if (flag == null) {
            MessageUtil.send(player, "&cUnknown flag. Valid flags: " + getFlagList());
            return;
        }
        if (!plugin.getConfigManager().isFeatureAllowed(flag)) {
            String msg = plugin.getConfigManager().getMessage("flag-not-allowed");
            msg = MessageUtil.replace(msg, "%flag%", flag.getDisplayName());
            MessageUtil.send(player, msg);
            return;
        }
        // Anything given as the value is passed to FlagValue.fromString, and the result is stored
        // and saved as it is.
        FlagValue value = FlagValue.fromString(args[3]);
        claim.setFlag(flag, value);
        plugin.getClaimManager().saveClaims();
        String msg = plugin.getConfigManager().getMessage("flag-set");
        // The reply fills in the flag's display name, the enum name of the value and the claim's
        // name.
        msg = MessageUtil.replace(msg, "%flag%", flag.getDisplayName(), "%value%", value.name(), "%claim%", claim.getName());
        MessageUtil.send(player, msg);
    }

    private void cmdBlocks(Player player) {
        // The remaining count is max minus used; for example a limit of 1000 with 650 used reports
        // 350, followed by "(650/1000)".
        int used = plugin.getClaimManager().getTotalClaimedBlocks(player.getUniqueId());
        int max = plugin.getConfigManager().getMaxBlocks(player.getName().toLowerCase(), player.hasPermission("claimplus.vip"));
        String msg = plugin.getConfigManager().getMessage("blocks-remaining");
        msg = MessageUtil.replace(msg, "%blocks%", max - used);
        MessageUtil.send(player, msg + " &8(&7" + used + "/" + max + "&8)");
    }

    /**
     * Sends claim-not-found itself, so callers only need to return when it gives null.
     */
    private Claim getOwnedClaim(Player player, String name) {
        Claim claim = plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), name);
        if (claim == null) {
            MessageUtil.send(player, plugin.getConfigManager().getMessage("claim-not-found"));
            return null;
        }
        return claim;
    }

    /**
     * Only delegates to findMemberUUIDByName; remove calls it as the offline fallback.
     */
    private UUID findMemberUUID(Claim claim, String name) {
        return findMemberUUIDByName(claim, name);
    }

    /**
     * Case-insensitive match against the names stored on the claim; the first match in the map's
     * iteration order wins, and null means no member has that name.
     */
    private UUID findMemberUUIDByName(Claim claim, String name) {
        for (Map.Entry<UUID, String> e : claim.getMemberNames().entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) return e.getKey();
        }
        return null;
    }

    /**
     * Lists config keys, the same strings ClaimFlag.fromKey is called with and the ones tab
     * completion offers.
     */
    private String getFlagList() {
        return Arrays.stream(ClaimFlag.values()).map(ClaimFlag::getConfigKey).collect(Collectors.joining(", "));
    }

    private String getPermList() {
        return Arrays.stream(MemberPermission.values()).map(MemberPermission::getKey).collect(Collectors.joining(", "));
    }

    /**
     * Static help text; it is also the reply for no arguments and for an unknown subcommand.
     */
    private void sendHelp(Player player) {
        MessageUtil.send(player, "&8&m                                        ");
        MessageUtil.send(player, "&bClaimPlus &3Commands");
        MessageUtil.send(player, "&8&m                                        ");
        MessageUtil.send(player, "&f/claimplus wand &8- &7Get the claim selection wand");
        MessageUtil.send(player, "&f/claimplus claim [name] &8- &7Create a claim from your selection");
        MessageUtil.send(player, "&f/claimplus unclaim <name> &8- &7Delete one of your claims");
        MessageUtil.send(player, "&f/claimplus list &8- &7List all your claims");
        MessageUtil.send(player, "&f/claimplus info [name] &8- &7View claim details");
        MessageUtil.send(player, "&f/claimplus rename <old> <new> &8- &7Rename a claim");
        MessageUtil.send(player, "&f/claimplus blocks &8- &7View remaining claim blocks");
        MessageUtil.send(player, "&f/claimplus member add <claim> <player>");
        MessageUtil.send(player, "&f/claimplus member remove <claim> <player>");
        MessageUtil.send(player, "&f/claimplus member list <claim>");
        MessageUtil.send(player, "&f/claimplus member grant <claim> <player> <perm>");
        MessageUtil.send(player, "&f/claimplus member revoke <claim> <player> <perm>");
        MessageUtil.send(player, "&f/claimplus flag <claim> <flag> <allow|deny>");
        MessageUtil.send(player, "&8&m                                        ");
    }

    /**
     * args holds every word typed after the label, and the last one is the partial word being
     * completed. Any position not handled below returns the empty results list.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) return Collections.emptyList();
        Player player = (Player) sender;
        List<String> results = new ArrayList<>();

        if (args.length == 1) {
            List<String> subs = Arrays.asList("wand", "claim", "unclaim", "list", "info", "rename", "member", "flag", "blocks");
            return filterStart(subs, args[0]);
        }
        if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                // At the second word, claim-taking subcommands suggest only the caller's own claim
                // names, even info, which can also show claims the caller doesn't own.
                case "unclaim": case "info": case "rename": case "flag":
                    return filterStart(getPlayerClaimNames(player), args[1]);
                case "member":
                    return filterStart(Arrays.asList("add", "remove", "list", "grant", "revoke"), args[1]);
            }
        }
        if (args.length == 3) {
            switch (args[0].toLowerCase()) {
                // For flag the third word is a flag key, while for rename it is the new name,
                // where the existing claim names are offered.
                case "rename": case "flag":
                    if (args[0].equalsIgnoreCase("flag")) return filterStart(Arrays.stream(ClaimFlag.values()).map(ClaimFlag::getConfigKey).collect(Collectors.toList()), args[2]);
                    return filterStart(getPlayerClaimNames(player), args[2]);
                case "member":
                    if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove")
                            || args[1].equalsIgnoreCase("grant") || args[1].equalsIgnoreCase("revoke")
                            || args[1].equalsIgnoreCase("list")) {
                        return filterStart(getPlayerClaimNames(player), args[2]);
                    }
                    break;
            }
        }
        if (args.length == 4) {
            if (args[0].equalsIgnoreCase("flag")) {
                return filterStart(Arrays.asList("allow", "deny"), args[3]);
            }
            if (args[0].equalsIgnoreCase("member")) {
                if (args[1].equalsIgnoreCase("add")) {
                    // Add suggests every online player, matching the online-only lookup in
                    // cmdMember.
                    return filterStart(Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList()), args[3]);
                } else if (args[1].equalsIgnoreCase("remove") || args[1].equalsIgnoreCase("grant") || args[1].equalsIgnoreCase("revoke")) {
                    // Remove, grant and revoke suggest the stored member names of the caller's
                    // named claim; if no such claim exists, nothing is suggested.
                    Claim claim = plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), args[2]);
                    if (claim != null) return filterStart(new ArrayList<>(claim.getMemberNames().values()), args[3]);
                }
            }
        }
        // The fifth word is a permission key only for grant and revoke.
        if (args.length == 5 && args[0].equalsIgnoreCase("member")
                && (args[1].equalsIgnoreCase("grant") || args[1].equalsIgnoreCase("revoke"))) {
            return filterStart(Arrays.stream(MemberPermission.values()).map(MemberPermission::getKey).collect(Collectors.toList()), args[4]);
        }
        return results;
    }

    /**
     * Names of claims owned by this player, in the order getClaimsOf returns them.
     */
    private List<String> getPlayerClaimNames(Player player) {
        return plugin.getClaimManager().getClaimsOf(player.getUniqueId())
                .stream().map(Claim::getName).collect(Collectors.toList());
    }

    /**
     * Case-insensitive prefix filter; an empty prefix keeps every entry, so all options show
     * before anything is typed.
     */
    private List<String> filterStart(List<String> list, String prefix) {
        return list.stream().filter(s -> s.toLowerCase().startsWith(prefix.toLowerCase())).collect(Collectors.toList());
    }
}
