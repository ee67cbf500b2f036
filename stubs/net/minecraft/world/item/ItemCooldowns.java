// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tick;

    public void m_41524_(Item item, int ticks) { endTicks.put(item, tick + ticks); }

    public boolean m_41519_(Item item) { return endTicks.containsKey(item); }

    /** Host: advances one tick (from the player's tick). */
    public void m_41518_() {
        tick++;
        endTicks.values().removeIf(end -> end <= tick);
    }
}
