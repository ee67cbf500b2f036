// Stand-in for Minecraft's ServerGamePacketListenerImpl: a joined player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Vanilla packets have no wire here (the mod's own packets travel through SimpleChannel): dropped. */
    public void m_9829_(Object packet) {}
}
