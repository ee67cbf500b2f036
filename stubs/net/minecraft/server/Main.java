// The start: a dedicated server on the stand-in host. One player joins (name from the first argument, default Dev),
// the game ticks 20 times a second, each line on standard input runs as an operator command; `stop` ends it.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInHost;

public class Main {
    public static void main(String[] args) throws InterruptedException {
        String name = args.length > 0 ? args[0] : "Dev";
        StandInHost host = StandInHost.boot(Dist.DEDICATED_SERVER);
        host.startServer();
        host.join(name);
        System.out.println(name + " joined the game");
        System.out.println("Done! Type a command (without /), or stop.");

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // stdin closed: the server keeps running
            }
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                line = line.trim();
                if (line.equals("stop") || line.equals("/stop")) {
                    System.out.println("Stopping the server");
                    host.stop();
                    System.exit(0);
                }
                if (!line.isEmpty()) host.command(line);
            }
            host.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            else next = System.nanoTime();
        }
    }
}
