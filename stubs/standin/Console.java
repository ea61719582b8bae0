// Stand-in (stubs/) of the host's console: the start. It stands up the stand-in server with the world "world",
// loads ClaimPlus from its plugin.yml and reads lines from standard input. "@Name <command>" is typed by player
// Name (who joins on first use), unless its first word is an action: left, right, break, place, open, walk,
// drop, pickup, hit or quit. spawn, explode, spread, burn, flow and region are what the world does; "op Name"
// makes Name an operator; any other line is typed at the console; "stop" or the end of input disables the
// plug-in and exits. Each action fires its event, so the plug-in's listeners decide, and prints the outcome.
// The argument "WorldGuard" makes a plug-in of that name present before ClaimPlus loads.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldguard.WorldGuard;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

    private static Server server;
    private static World world;

    private Console() {}

    public static void main(String[] args) throws Exception {
        server = new Server(new File("run"));
        world = server.getWorld("world");
        server.setOut(System.out);
        if (List.of(args).contains("WorldGuard")) {
            server.addPlugin(new JavaPlugin() {}, new PluginDescriptionFile("WorldGuard", "7.0", "worldguard"));
        }
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                if (line.startsWith("op ")) {
                    server.join(line.substring(3).trim()).setOp(true);
                } else if (line.startsWith("@") && line.contains(" ")) {
                    int space = line.indexOf(' ');
                    Player player = server.join(line.substring(1, space));
                    String rest = line.substring(space + 1).trim();
                    if (!act(player, rest.split(" +"))) server.dispatchCommand(player, rest);
                } else if (!happen(line.split(" +"))) {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("[console] Could not read that line: " + e.getMessage());
            }
            server.tick(20);
        }
        server.shutdown();
    }

    /** A player's action; false when the first word names none, so the line is a command. */
    private static boolean act(Player player, String[] w) {
        switch (w[0]) {
            case "left", "right" -> fire(new PlayerInteractEvent(player,
                    w[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(w, 1), EquipmentSlot.HAND));
            case "break" -> {
                if (!fire(new BlockBreakEvent(block(w, 1), player)).isCancelled()) block(w, 1).setType(Material.AIR);
            }
            case "place" -> {
                Material type = Material.valueOf(w[4].toUpperCase());
                if (!fire(new BlockPlaceEvent(block(w, 1), player)).isCancelled()) block(w, 1).setType(type);
            }
            case "open" -> fire(new InventoryOpenEvent(player,
                    new Inventory(InventoryType.valueOf(w[1].toUpperCase()), block(w, 2).getLocation())));
            case "walk" -> {
                Location to = block(w, 1).getLocation();
                if (!fire(new PlayerMoveEvent(player, player.getLocation(), to)).isCancelled()) player.setLocation(to);
            }
            case "drop" -> fire(new PlayerDropItemEvent(player, new Item(player.getLocation())));
            case "pickup" -> fire(new EntityPickupItemEvent(player, new Item(block(w, 1).getLocation())));
            case "hit" -> fire(new EntityDamageByEntityEvent(player, server.join(w[1])));
            case "quit" -> report(player.quit());
            default -> { return false; }
        }
        return true;
    }

    /** What the world does; false when the first word names nothing of it. */
    private static boolean happen(String[] w) {
        switch (w[0]) {
            case "spawn" -> fire(new CreatureSpawnEvent(new Entity(EntityType.valueOf(w[1].toUpperCase()), block(w, 2).getLocation())));
            case "explode" -> {
                Block at = block(w, 2);
                List<Block> cube = new ArrayList<>();
                for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) {
                    cube.add(world.getBlockAt(at.getX() + x, at.getY() + y, at.getZ() + z));
                }
                Event event = w[1].equalsIgnoreCase("block") ? new BlockExplodeEvent(at, cube)
                        : new EntityExplodeEvent(new Entity(EntityType.valueOf(w[1].toUpperCase()), at.getLocation()), cube);
                server.getPluginManager().callEvent(event);
                System.out.println("[event] " + event.getClass().getSimpleName() + ": " + cube.size()
                        + " of 27 blocks still to be destroyed");
            }
            case "spread" -> {
                block(w, 1).setType(Material.FIRE);
                fire(new BlockSpreadEvent(block(w, 4), block(w, 1)));
            }
            case "burn" -> fire(new BlockBurnEvent(block(w, 1)));
            case "flow" -> fire(new BlockFromToEvent(block(w, 1), block(w, 4)));
            case "region" -> {
                WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion("world", Integer.parseInt(w[1]),
                        Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]), Integer.parseInt(w[6]));
                System.out.println("[world] WorldGuard region added");
            }
            default -> { return false; }
        }
        return true;
    }

    /** The block whose x, y and z are the words from index i on. */
    private static Block block(String[] w, int i) {
        return world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        report(event);
        return event;
    }

    private static void report(Event event) {
        String name = event.getClass().getSimpleName();
        System.out.println("[event] " + name + (!(event instanceof Cancellable) ? ""
                : event.isCancelled() ? " cancelled" : " not cancelled"));
    }
}
