// Stand-in for Forge's FakePlayerFactory.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.StandInHost;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<ServerLevel, FakePlayer> FAKES = new WeakHashMap<>();

    /** The one fake player of a level. */
    public static FakePlayer getMinecraft(ServerLevel level) {
        return FAKES.computeIfAbsent(level, l -> StandInHost.attachCapabilities(new FakePlayer(l, MINECRAFT)));
    }
}
