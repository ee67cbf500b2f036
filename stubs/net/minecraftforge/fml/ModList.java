// Stand-in for FML's ModList: the mods listed in META-INF/mods.toml on the classpath.
package net.minecraftforge.fml;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    private ModList() {
        try {
            Enumeration<URL> tomls = ModList.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    read(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads modId and version of each [[mods]] table. */
    private void read(String toml) {
        Pattern kv = Pattern.compile("^\\s*(modId|version)\\s*=\\s*\"([^\"]*)\"");
        String id = null, version = "0";
        boolean inMods = false;
        for (String line : (toml + "\n[end]").split("\n")) {
            if (line.trim().startsWith("[")) {
                // Only ids named in a mods.toml on the classpath are listed, so minecraft and
                // forge, always in Forge's list, are absent unless a file names them, and a
                // ${file.jarVersion} version stays literal.
                if (inMods && id != null) mods.put(id, new ModContainer(new IModInfo(version)));
                inMods = line.trim().equals("[[mods]]");
                id = null;
                version = "0";
                continue;
            }
            Matcher m = kv.matcher(line);
            if (inMods && m.find()) {
                if (m.group(1).equals("modId")) id = m.group(2); else version = m.group(2);
            }
        }
    }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }
}
