// Stand-in for Minecraft's MinecraftServer: levels, players, commands; the host builds and ticks it.
package net.minecraft.server;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private Commands commands = new Commands();
    /**
     * Every task waits for a tick here; Minecraft runs a task queued from the server thread at
     * once.
     */
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private ResourceKey<Level> overworld;

    /** Queues a task for the start of the next server tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Host: runs the queued tasks. */
    public void hostRunTasks() {
        for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) tasks.poll().run();
    }

    /** Host: a data-pack reload, which builds a new command dispatcher. */
    public void hostReload() { commands = new Commands(); }

    /** Host: adds a level; the first one added is the overworld. */
    public void hostAddLevel(ResourceKey<Level> key, ServerLevel level) {
        if (overworld == null) overworld = key;
        levels.put(key, level);
    }

    public Collection<ServerLevel> hostLevels() { return levels.values(); }
    public List<ServerPlayer> hostPlayers() { return playerList.m_11314_(); }

    /** getCommands */
    public Commands m_129892_() { return commands; }
    /** overworld */
    public ServerLevel m_129783_() { return levels.get(overworld); }
    /** getLevel */
    @Nullable public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    /** getProfileCache */
    public GameProfileCache m_129927_() { return profileCache; }
}
