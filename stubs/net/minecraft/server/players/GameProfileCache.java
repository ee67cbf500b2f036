// Stand-in for Minecraft's GameProfileCache: profiles of players who have joined.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.*;

public class GameProfileCache {
    private final Map<String, GameProfile> byName = new HashMap<>();

    /** Host: remembers a profile. */
    public void hostAdd(GameProfile profile) { byName.put(profile.getName().toLowerCase(Locale.ROOT), profile); }

    /** get by name, ignoring case */
    public Optional<GameProfile> m_10996_(String name) { return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT))); }
}
