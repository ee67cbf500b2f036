// Stand-in for Minecraft's I18n: no client language is loaded, so no key has a translation.
package net.minecraft.client.resources.language;

public class I18n {
    public static boolean m_118936_(String key) { return false; }
    public static String m_118938_(String key, Object... args) { return key; }
}
