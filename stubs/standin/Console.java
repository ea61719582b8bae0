// Stand-in (stubs/): the start. A console host that stands up the stand-in server with the world "world",
// loads ClaimPlus from its plugin.yml and reads lines from standard input: a plain line is typed at the
// console, "@Name <command>" is typed by player Name (who joins on first use), "op Name" makes Name an
// operator, and "stop" or the end of input disables the plug-in and exits.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;

public final class Console {

    private Console() {}

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("run"));
        server.setOut(System.out);
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.startsWith("op ")) {
                server.join(line.substring(3).trim()).setOp(true);
            } else if (line.startsWith("@") && line.contains(" ")) {
                int space = line.indexOf(' ');
                server.dispatchCommand(server.join(line.substring(1, space)), line.substring(space + 1));
            } else {
                server.dispatchCommand(server.getConsoleSender(), line);
            }
            server.tick(20);
        }
        server.shutdown();
    }
}
