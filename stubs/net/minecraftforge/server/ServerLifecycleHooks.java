// Stand-in for Forge's ServerLifecycleHooks: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    static MinecraftServer current;

    public static MinecraftServer getCurrentServer() { return current; }
    /** Host: set when a server starts, cleared when it stops. */
    public static void hostSetServer(MinecraftServer server) { current = server; }
}
