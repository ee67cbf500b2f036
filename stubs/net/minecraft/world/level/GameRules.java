// Stand-in for Minecraft's GameRules: the boolean rules this mod reads, with their defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /** keepInventory */
    public static final Key f_46133_ = new Key("keepInventory", false);
    /** doDaylightCycle */
    public static final Key f_46140_ = new Key("doDaylightCycle", true);

    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key key) { return values.getOrDefault(key, key.defaultValue); }

    /** Host: sets a rule (what /gamerule would do). */
    public void set(Key key, boolean value) { values.put(key, value); }

    public static final class Key {
        private final String name;
        private final boolean defaultValue;

        Key(String name, boolean defaultValue) { this.name = name; this.defaultValue = defaultValue; }

        @Override public String toString() { return name; }
    }
}
