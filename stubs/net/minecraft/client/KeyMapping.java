// Stand-in for Minecraft's KeyMapping: a key whose presses (from the host's input) are counted as clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public final String name;
    public final String category;
    public int key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Key key, String category) {
        this(name, context, InputConstants.Type.KEYSYM, key.code(), category);
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        // The conflict context is dropped here; Forge's KeyMapping keeps it.
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** Host input: a key going down counts one click. */
    public void hostSetDown(boolean down) {
        if (down && !this.down) clicks++;
        this.down = down;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public Component m_90863_() {
        return Component.m_237113_(key < 0 ? "NONE" : key < 127 ? String.valueOf((char) key) : "KEY " + key);
    }
}
