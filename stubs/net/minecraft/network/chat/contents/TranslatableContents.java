// Stand-in for Minecraft's TranslatableContents: a language key with arguments, resolved through
// the assets/<ns>/lang/en_us.json files on the classpath (the key itself when missing).
package net.minecraft.network.chat.contents;

import com.google.gson.JsonElement;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.resources.ClasspathData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TranslatableContents implements ComponentContents {
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    /** The host's language: every en_us.json on the classpath, read once. */
    public static synchronized Map<String, String> hostLanguage() {
        if (language == null) {
            Map<String, String> map = new HashMap<>();
            for (String ns : ClasspathData.namespaces("assets"))
                for (JsonElement file : ClasspathData.read("assets/" + ns + "/lang/en_us.json"))
                    file.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
            language = map;
        }
        return language;
    }

    /** The translated text with %s / %n$s replaced by the arguments. */
    @Override
    public String text() {
        String pattern = hostLanguage().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (pattern.charAt(j) == 's' && j == i + 1) {
                out.append(arg(next++));
                i = j;
            } else if (j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
            } else {
                // Any other % sequence is kept as plain text here, while in Minecraft such a
                // pattern fails to format and the untranslated pattern is shown instead.
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }

    private String arg(int i) {
        // An index past the arguments gives an empty string in this stub, while Minecraft falls
        // back to the unformatted pattern.
        if (i < 0 || i >= args.length) return "";
        return args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
    }
}
