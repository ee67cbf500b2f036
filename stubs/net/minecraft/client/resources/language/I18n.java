// Stand-in for Minecraft's I18n: the client language, read from the assets/<ns>/lang/en_us.json files.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.contents.TranslatableContents;

public class I18n {
    public static boolean m_118936_(String key) { return TranslatableContents.hostLanguage().containsKey(key); }
    public static String m_118938_(String key, Object... args) { return new TranslatableContents(key, args).text(); }
}
