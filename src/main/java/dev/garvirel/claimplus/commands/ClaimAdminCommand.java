/*
 * Handles /claimadmin. onCommand checks the general admin node, lower-cases the first argument and
 * dispatches to one private handler per sub-command. Each handler checks its own finer node,
 * validates its arguments, then reads or changes state through the plugin's claim manager, config
 * manager or bypass set. All output goes through msg, which sends players a formatted message and
 * the console colour-translated text. onTabComplete follows the same sub-command table to suggest
 * player names, claim ids, flag keys and allow/deny, filtered by what has been typed.
 */
package dev.garvirel.claimplus.commands;

import dev.garvirel.claimplus.ClaimPlus;
import dev.garvirel.claimplus.models.Claim;
import dev.garvirel.claimplus.models.ClaimFlag;
import dev.garvirel.claimplus.models.ClaimRegion;
import dev.garvirel.claimplus.models.FlagValue;
import dev.garvirel.claimplus.models.MemberPermission;
import dev.garvirel.claimplus.utils.MessageUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ClaimAdminCommand implements CommandExecutor, TabCompleter {

    private final ClaimPlus plugin;

    public ClaimAdminCommand(ClaimPlus plugin) { this.plugin = plugin; }

    // onCommand

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The general claimplus.admin node is checked before anything else, including help. Every
        // sub-command then checks a finer node as well, so a sender needs both.
        if (!sender.hasPermission("claimplus.admin")) {
            if (sender instanceof Player p) MessageUtil.send(p, plugin.getConfigManager().getMessage("no-permission"));
            else sender.sendMessage("No permission.");
            return true;
        }

        if (args.length == 0) { sendHelp(sender); return true; }

        // Matching is on the lower-cased word, so "RELOAD" and "reload" behave alike. Any unknown
        // word falls through to the help page.
        switch (args[0].toLowerCase()) {
            case "reload"       -> cmdReload(sender);
            case "list"         -> cmdList(sender, args);
            case "info"         -> cmdInfo(sender, args);
            case "delete"       -> cmdDelete(sender, args);
            case "setlimit"     -> cmdSetLimit(sender, args);
            case "removelimit"  -> cmdRemoveLimit(sender, args);
            case "limits"       -> cmdLimits(sender);
            case "flag"         -> cmdFlag(sender, args);
            case "bypass"       -> cmdBypass(sender);
            // "tp" is accepted here and in second-argument tab completion, but the first-argument
            // suggestions and the help page list only "teleport".
            case "teleport", "tp" -> cmdTeleport(sender, args);
            default             -> sendHelp(sender);
        }
        // Returning true in every case stops Bukkit from also printing the descriptor's usage
        // text, since each handler sends its own usage and error lines.
        return true;
    }

    // Sub-commands

    private void cmdReload(CommandSender sender) {
        // Reload needs its own node, so a sender holding only claimplus.admin still gets the
        // no-permission message.
        if (!sender.hasPermission("claimplus.admin.reload")) { noPermission(sender); return; }
        plugin.reload();
        if (sender instanceof Player p) {
            MessageUtil.send(p, plugin.getConfigManager().getMessage("reload-success"));
        } else {
            sender.sendMessage("[ClaimPlus] Configuration reloaded.");
        }
    }

    private void cmdList(CommandSender sender, String[] args) {
        if (!sender.hasPermission("claimplus.admin.info")) { noPermission(sender); return; }

        Collection<Claim> claims;
        String header;

        // With a name, only that player's claims are listed. Without one, every claim is listed
        // and the header carries the total count.
        if (args.length >= 2) {
            Player target = Bukkit.getPlayerExact(args[1]);
            UUID targetUUID = null;
            String targetName = args[1];
            // An exact online-name match is tried first. Only if that fails is the offline lookup
            // tried, which is by name.
            if (target != null) {
                targetUUID = target.getUniqueId();
            } else {
                // Try offline
                @SuppressWarnings("deprecation")
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[1]);
                // Bukkit's name lookup returns a player object even for names never seen, so
                // hasPlayedBefore is what turns an unknown name into "player not found".
                if (offlinePlayer.hasPlayedBefore()) {
                    targetUUID = offlinePlayer.getUniqueId();
                }
            }
            if (targetUUID == null) { msg(sender, plugin.getConfigManager().getMessage("player-not-found")); return; }
            claims = plugin.getClaimManager().getClaimsOf(targetUUID);
            // The header echoes the name as typed, not as stored, so "/claimadmin list steve"
            // shows "steve" whatever the real capitalisation is.
            header = "&bClaims for player &f" + targetName;
        } else {
            claims = plugin.getClaimManager().getAllClaims();
            header = "&bAll Claims &8(" + claims.size() + " total)";
        }

        msg(sender, "&8&m                                              ");
        msg(sender, header);
        msg(sender, "&8&m                                              ");

        if (claims.isEmpty()) {
            msg(sender, "&7No claims found.");
        } else {
            for (Claim c : claims) {
                ClaimRegion r = c.getRegion();
                // Each line shows the region's min corner and then its max corner in X and Z only.
                // The vertical range appears only in the info output.
                msg(sender, "&f" + c.getName() + " &8[&7id: " + c.getId() + "&8] &8| &7Owner: &f" + c.getOwnerName()
                        + " &8| &7" + r.getArea() + " blocks &8| &7" + r.getWorldName()
                        + " &8(" + r.getMinX() + ", " + r.getMinZ() + " \u2192 " + r.getMaxX() + ", " + r.getMaxZ() + ")");
            }
        }
        msg(sender, "&8&m                                              ");
    }

    private void cmdInfo(CommandSender sender, String[] args) {
        if (!sender.hasPermission("claimplus.admin.info")) { noPermission(sender); return; }
        if (args.length < 2) { msg(sender, "&cUsage: /claimadmin info <claim-id>"); return; }

        Claim claim = plugin.getClaimManager().getClaimById(args[1]);
        if (claim == null) { msg(sender, plugin.getConfigManager().getMessage("claim-not-found")); return; }

        ClaimRegion r = claim.getRegion();
        msg(sender, "&8&m                                              ");
        msg(sender, "&bAdmin Claim Info &8\u2014 &fID: " + claim.getId());
        msg(sender, "&7Name: &f" + claim.getName());
        msg(sender, "&7Owner: &f" + claim.getOwnerName() + " &8(&7" + claim.getOwnerUUID() + "&8)");
        msg(sender, "&7World: &f" + r.getWorldName());
        msg(sender, "&7Region: &f" + r.getMinX() + ", " + r.getMinZ()
                + " &8\u2192 &f" + r.getMaxX() + ", " + r.getMaxZ()
                + " &8(Y: " + r.getMinY() + "\u2192" + r.getMaxY() + ")");
        msg(sender, "&7Area: &f" + r.getArea() + " blocks");

        msg(sender, "&7Flags:");
        for (Map.Entry<ClaimFlag, FlagValue> entry : claim.getFlags().entrySet()) {
            // Only DENY is shown in red. Every other value is shown in green.
            String col = entry.getValue() == FlagValue.DENY ? "&c" : "&a";
            msg(sender, "  &8\u00bb &7" + entry.getKey().getDisplayName() + ": " + col + entry.getValue().name());
        }

        msg(sender, "&7Members (" + claim.getMembers().size() + "):");
        if (claim.getMembers().isEmpty()) {
            msg(sender, "  &7None");
        } else {
            for (Map.Entry<UUID, Set<MemberPermission>> e : claim.getMembers().entrySet()) {
                // Each member's permission keys are joined with commas. An empty set prints "none"
                // so the brackets are never blank.
                String perms = e.getValue().stream().map(MemberPermission::getKey).collect(Collectors.joining(", "));
                msg(sender, "  &8\u00bb &f" + claim.getMemberName(e.getKey())
                        + " &8(&7" + e.getKey() + "&8) &8[&7" + (perms.isEmpty() ? "none" : perms) + "&8]");
            }
        }
        msg(sender, "&8&m                                              ");
    }

    private void cmdDelete(CommandSender sender, String[] args) {
        if (!sender.hasPermission("claimplus.admin.delete")) { noPermission(sender); return; }
        if (args.length < 2) { msg(sender, "&cUsage: /claimadmin delete <claim-id>"); return; }

        Claim claim = plugin.getClaimManager().getClaimById(args[1]);
        if (claim == null) { msg(sender, plugin.getConfigManager().getMessage("claim-not-found")); return; }

        // The name is read before deletion so the confirmation can still show it. The id in the
        // message is the argument as typed.
        String name = claim.getName();
        plugin.getClaimManager().deleteClaim(args[1]);
        msg(sender, "&aClaim &f" + name + " &a(&f" + args[1] + "&a) has been deleted.");
    }

    private void cmdSetLimit(CommandSender sender, String[] args) {
        if (!sender.hasPermission("claimplus.admin.setlimit")) { noPermission(sender); return; }
        if (args.length < 3) { msg(sender, "&cUsage: /claimadmin setlimit <player> <blocks>"); return; }

        int blocks;
        // parseInt rejects both non-numbers such as "abc" and values outside the int range such as
        // "99999999999". Both end in the same "Invalid number" message.
        try { blocks = Integer.parseInt(args[2]); }
        catch (NumberFormatException e) { msg(sender, "&cInvalid number: " + args[2]); return; }
        // Zero passes this check, so a limit of 0 blocks can be set. Only negative values are
        // refused.
        if (blocks < 0) { msg(sender, "&cBlocks cannot be negative."); return; }

        // The name is stored lower-cased, and removelimit lower-cases in the same way, so "Steve"
        // and "steve" address one override. No check is made that the player exists.
        plugin.getConfigManager().setPlayerOverride(args[1].toLowerCase(), blocks);
        String msgText = plugin.getConfigManager().getMessage("limit-set");
        // The configured limit-set text gets its %player% and %blocks% placeholders filled with
        // the typed name and the parsed number.
        msgText = MessageUtil.replace(msgText, "%player%", args[1], "%blocks%", blocks);
        msg(sender, msgText);
    }

    private void cmdRemoveLimit(CommandSender sender, String[] args) {
        if (!sender.hasPermission("claimplus.admin.setlimit")) { noPermission(sender); return; }
        if (args.length < 2) { msg(sender, "&cUsage: /claimadmin removelimit <player>"); return; }

        // Uses the same lower-cased key as setlimit. The confirmation is sent whether or not an
        // override existed.
        plugin.getConfigManager().removePlayerOverride(args[1].toLowerCase());
        msg(sender, "&aRemoved custom limit for &f" + args[1] + "&a. They now use the default/VIP limit.");
    }

    private void cmdLimits(CommandSender sender) {
        // Viewing the limits is gated by the same node as changing them.
        if (!sender.hasPermission("claimplus.admin.setlimit")) { noPermission(sender); return; }
        Map<String, Integer> overrides = plugin.getConfigManager().getPlayerOverrides();
        msg(sender, "&8&m                              ");
        msg(sender, "&bCustom Claim Block Limits");
        msg(sender, "&7Default: &f" + plugin.getConfigManager().getDefaultMaxBlocks()
                + " &8| &7VIP: &f" + plugin.getConfigManager().getVipMaxBlocks());
        msg(sender, "&8&m                              ");
        if (overrides.isEmpty()) {
            msg(sender, "&7No per-player overrides set.");
        } else {
            // Overrides print in the map's iteration order, one line per name, showing the
            // lower-cased keys as stored.
            overrides.forEach((name, val) -> msg(sender, "  &f" + name + " &8\u2192 &a" + val + " blocks"));
        }
        msg(sender, "&8&m                              ");
    }

    private void cmdFlag(CommandSender sender, String[] args) {
        // Gated by its own node, claimplus.admin.flag, since it changes the claim.
        if (!sender.hasPermission("claimplus.admin.flag")) { noPermission(sender); return; }
        if (args.length < 4) {
            msg(sender, "&cUsage: /claimadmin flag <claim-id> <flag> <allow|deny>"); return;
        }
        Claim claim = plugin.getClaimManager().getClaimById(args[1]);
        if (claim == null) { msg(sender, plugin.getConfigManager().getMessage("claim-not-found")); return; }

        // An unrecognised key stops here before the claim is touched.
        ClaimFlag flag = ClaimFlag.fromKey(args[2]);
        if (flag == null) { msg(sender, "&cUnknown flag."); return; }

        // The fourth argument goes straight through FlagValue.fromString. The tab completer offers
        // only allow and deny.
        FlagValue value = FlagValue.fromString(args[3]);
        claim.setFlag(flag, value);
        // Every claim is written out right after the one flag changes, so the change lasts even
        // without a clean shutdown.
        plugin.getClaimManager().saveClaims();

        msg(sender, "&aSet &f" + flag.getDisplayName() + " &ato &f" + value.name()
                + " &aon claim &f" + claim.getName() + "&a.");
    }

    private void cmdBypass(CommandSender sender) {
        // The player check comes first because bypass is stored by the player's UUID, which a
        // console sender does not have.
        if (!(sender instanceof Player player)) { sender.sendMessage("Only players can toggle bypass."); return; }
        if (!player.hasPermission("claimplus.admin.bypass")) { noPermission(sender); return; }

        plugin.toggleBypass(player.getUniqueId());
        // The state is read back after toggling, so the message reflects the set as it now is, not
        // the state before.
        boolean now = plugin.isBypassing(player.getUniqueId());
        MessageUtil.send(player, now
                ? plugin.getConfigManager().getMessage("bypass-enabled")
                : plugin.getConfigManager().getMessage("bypass-disabled"));
    }

    private void cmdTeleport(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage("Only players can teleport."); return; }
        // Teleport reuses the info node, so anyone allowed to view claim details may also travel
        // to them.
        if (!sender.hasPermission("claimplus.admin.info")) { noPermission(sender); return; }
        if (args.length < 2) { msg(sender, "&cUsage: /claimadmin teleport <claim-id>"); return; }

        Claim claim = plugin.getClaimManager().getClaimById(args[1]);
        if (claim == null) { msg(sender, plugin.getConfigManager().getMessage("claim-not-found")); return; }

        ClaimRegion r = claim.getRegion();
        World world = Bukkit.getWorld(r.getWorldName());
        // A claim whose world is not loaded cannot be entered. Bukkit returns null for it, and the
        // handler stops here.
        if (world == null) { msg(sender, "&cWorld &f" + r.getWorldName() + " &cis not loaded."); return; }

        // The centre uses integer division, which in Java truncates toward zero. For example, minX
        // -10 and maxX 5 give -5 / 2 = -2, and minX 0 and maxX 9 give 4.
        int cx = (r.getMinX() + r.getMaxX()) / 2;
        int cz = (r.getMinZ() + r.getMaxZ()) / 2;
        // One above the highest block puts the player on top of the surface column. The +0.5
        // offsets on X and Z place them in the middle of that block, not on its corner.
        int y = world.getHighestBlockYAt(cx, cz) + 1;
        player.teleport(new Location(world, cx + 0.5, y, cz + 0.5));
        msg(sender, "&aTeleported to claim &f" + claim.getName() + "&a.");
    }

    // Help + helpers

    private void sendHelp(CommandSender sender) {
        msg(sender, "&8&m                                              ");
        msg(sender, "&bClaimPlus &3Admin Commands");
        msg(sender, "&8&m                                              ");
        msg(sender, "&f/claimadmin reload &8- &7Reload config");
        msg(sender, "&f/claimadmin list [player] &8- &7List claims");
        msg(sender, "&f/claimadmin info <id> &8- &7Detailed claim info");
        msg(sender, "&f/claimadmin delete <id> &8- &7Delete any claim");
        msg(sender, "&f/claimadmin setlimit <player> <blocks> &8- &7Set block limit");
        msg(sender, "&f/claimadmin removelimit <player> &8- &7Remove block limit override");
        msg(sender, "&f/claimadmin limits &8- &7View all limit overrides");
        msg(sender, "&f/claimadmin flag <id> <flag> <allow|deny> &8- &7Force-set a flag");
        msg(sender, "&f/claimadmin bypass &8- &7Toggle admin bypass mode");
        msg(sender, "&f/claimadmin teleport <id> &8- &7Teleport to a claim");
        msg(sender, "&8&m                                              ");
    }

    /**
     * Players get the configurable message. The console gets fixed text because it is not a Player
     * and cannot go through MessageUtil.send.
     */
    private void noPermission(CommandSender sender) {
        if (sender instanceof Player p) MessageUtil.send(p, plugin.getConfigManager().getMessage("no-permission"));
        else sender.sendMessage("No permission.");
    }

    /**
     * Console output is passed through MessageUtil.color, so &-codes in the same strings are
     * translated before sending rather than printed raw.
     */
    private void msg(CommandSender sender, String text) {
        if (sender instanceof Player p) MessageUtil.send(p, text);
        else sender.sendMessage(MessageUtil.color(text));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Without the general node no suggestions are offered at all, matching the first check in
        // onCommand.
        if (!sender.hasPermission("claimplus.admin")) return Collections.emptyList();
        // args.length counts the word being typed, so length 1 means the sub-command itself is
        // still being entered.
        if (args.length == 1) return filterStart(Arrays.asList("reload", "list", "info", "delete",
                "setlimit", "removelimit", "limits", "flag", "bypass", "teleport"), args[0]);
        if (args.length == 2) {
            return switch (args[0].toLowerCase()) {
                // Only online players are suggested, although list also finds offline players who
                // have played before, and setlimit accepts any name.
                case "list", "setlimit", "removelimit" -> filterStart(
                        Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList()), args[1]);
                // These sub-commands take a claim id, so every known claim id is offered, filtered
                // by the typed prefix.
                case "info", "delete", "flag", "teleport", "tp" -> filterStart(
                        plugin.getClaimManager().getAllClaims().stream().map(Claim::getId).collect(Collectors.toList()), args[1]);
                default -> Collections.emptyList();
            };
        }
        // Third and fourth positions have suggestions only for flag: each flag's config key, then
        // allow or deny.
        if (args.length == 3 && args[0].equalsIgnoreCase("flag")) {
            return filterStart(Arrays.stream(ClaimFlag.values()).map(ClaimFlag::getConfigKey)
                    .collect(Collectors.toList()), args[2]);
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("flag")) {
            return filterStart(Arrays.asList("allow", "deny"), args[3]);
        }
        return Collections.emptyList();
    }

    /**
     * Case-insensitive prefix match. An empty prefix, as when only a space has been typed, keeps
     * the whole list.
     */
    private List<String> filterStart(List<String> list, String prefix) {
        return list.stream().filter(s -> s.toLowerCase().startsWith(prefix.toLowerCase())).collect(Collectors.toList());
    }
}
