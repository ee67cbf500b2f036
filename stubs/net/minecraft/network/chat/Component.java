// Stand-in for Minecraft's Component: only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    ComponentContents m_214077_();

    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); }
    /**
     * Gives a literal with empty text; Minecraft's empty() uses a shared empty contents object
     * instead.
     */
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent m_237115_(String key) { return m_237110_(key); }
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
