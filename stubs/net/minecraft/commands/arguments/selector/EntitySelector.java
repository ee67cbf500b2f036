// Stand-in for Minecraft's EntitySelector: a player name, @s (the source) or @p (the nearest player).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) { this.text = text; }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found = null;
        if (text.equals("@s")) {
            if (source.entity instanceof ServerPlayer p) found = p;
        } else if (text.equals("@p")) {
            ServerPlayer nearest = null;
            double best = Double.MAX_VALUE;
            for (ServerPlayer p : source.server.hostPlayers()) {
                // Without a source entity every distance is 0 and the first player wins; Minecraft
                // measures from the source position.
                double d = source.entity == null ? 0 : p.m_20280_(source.entity);
                if (d < best) { best = d; nearest = p; }
            }
            found = nearest;
        } else {
            found = source.server.m_6846_().m_11255_(text);
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
