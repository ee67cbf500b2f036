// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what rights; its feedback reaches the console.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
    public final MinecraftServer server;
    @Nullable public final Entity entity;
    private final int permissionLevel;
    /** Host: the feedback sent to this source, successes and failures, in order. */
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; Minecraft also tells other operators when it is true.
        Component c = message.get();
        messages.add(c);
        System.out.println(c.getString());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        messages.add(message);
        failures.add(message);
        System.out.println(message.getString());
    }
}
