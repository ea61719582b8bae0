package dev.garvirel.claimplus;

import dev.garvirel.claimplus.models.Claim;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stands up the stand-in server, which loads ClaimPlus from its plugin.yml (onLoad, onEnable),
 * and drives it as players and the console would.
 */
abstract class ServerTestBase {

    @TempDir
    File dir;
    Server server;
    ClaimPlus plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir);
        beforeLoad();
        plugin = (ClaimPlus) server.loadPlugin();
    }

    /** Runs between standing up the server and loading ClaimPlus. */
    void beforeLoad() {}

    @AfterEach
    void stop() {
        server.shutdown();
    }

    World world() {
        return server.getWorld("world");
    }

    Location at(double x, double y, double z) {
        return new Location(world(), x, y, z);
    }

    /** Types a command line (no slash) and returns what the sender was told, colour codes left out. */
    String run(CommandSender sender, String line) {
        List<String> received = sender instanceof Player p ? p.getChat() : server.getConsoleSender().getReceived();
        received.clear();
        server.dispatchCommand(sender, line);
        return plain(received);
    }

    static String text(Player player) {
        return plain(player.getChat());
    }

    static String plain(List<String> lines) {
        return String.join("\n", lines).replaceAll("\u00a7.", "");
    }

    <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    PlayerInteractEvent click(Player player, Action action, int x, int y, int z) {
        return fire(new PlayerInteractEvent(player, action, world().getBlockAt(x, y, z), EquipmentSlot.HAND));
    }

    /** Selects the corners with the wand (Y 0 to 100) and types /claimplus claim name. */
    Claim claim(Player player, String name, int x1, int z1, int x2, int z2) {
        run(player, "claimplus wand");
        click(player, Action.LEFT_CLICK_BLOCK, x1, 0, z1);
        click(player, Action.RIGHT_CLICK_BLOCK, x2, 100, z2);
        run(player, "claimplus claim " + name);
        return plugin.getClaimManager().getClaimByOwnerAndName(player.getUniqueId(), name);
    }
}
