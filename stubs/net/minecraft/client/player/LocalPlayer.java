// Stand-in for Minecraft's LocalPlayer: the client's own player and its movement input (set by the host).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    @Override
    public boolean m_7578_() { return true; }
}
