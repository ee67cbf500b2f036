// Stand-in for Minecraft's ServerPlayer: only the members this mod calls, plus what the host needs.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** Host: told after a menu was opened for a player (to show its screen on that player's client). */
    public static BiConsumer<ServerPlayer, MenuProvider> onMenuOpened;
    public final MinecraftServer f_8924_;
    /** The connection; null for a player with none (e.g. a fake player). */
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private int containerCounter;
    private boolean disconnected;
    private BlockPos respawnPos;
    private ResourceKey<Level> respawnDimension;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.respawnDimension = level.m_46472_();
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        m_6021_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public BlockPos m_8961_() { return respawnPos; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    /**
     * The angle, forced and message arguments are ignored; Minecraft stores the angle and forced
     * flag and can message the player.
     */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean message) {
        respawnDimension = dimension;
        respawnPos = pos;
    }

    /** Closes any open menu, creates the provider's menu and keeps it as the open one. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != null) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        if (onMenuOpened != null) onMenuOpened.accept(this, provider);
        return OptionalInt.of(containerCounter);
    }

    public boolean m_9232_() { return disconnected; }
    public void m_9230_() { disconnected = true; }
}
