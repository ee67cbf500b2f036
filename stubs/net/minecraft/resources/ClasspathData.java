// Stand-in for data pack loading: reads JSON files under data/ and assets/ from the classpath.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ClasspathData {
    private ClasspathData() {}

    /** Namespaces found under the given root folder ("data" or "assets"). */
    public static List<String> namespaces(String root) {
        return new ArrayList<>(list(root + "/", false));
    }

    /** Paths (relative to dir, without ".json") of the JSON files directly or deeper under dir. */
    public static List<String> jsonFiles(String dir) {
        List<String> out = new ArrayList<>();
        for (String f : list(dir + "/", true)) if (f.endsWith(".json")) out.add(f.substring(0, f.length() - 5));
        return out;
    }

    /** Every copy of the resource on the classpath, parsed. */
    public static List<JsonElement> read(String path) {
        List<JsonElement> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = ClasspathData.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    out.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad data file " + path, e);
        }
        return out;
    }

    /** Entries under a classpath folder: direct child names, or all file paths when deep. */
    private static TreeSet<String> list(String dir, boolean deep) {
        TreeSet<String> out = new TreeSet<>();
        try {
            Enumeration<URL> urls = ClasspathData.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    walk(new File(url.toURI()), "", deep, out);
                } else if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (!name.startsWith(dir) || name.length() == dir.length()) continue;
                        String rest = name.substring(dir.length());
                        if (deep) {
                            if (!rest.endsWith("/")) out.add(rest);
                        } else {
                            out.add(rest.split("/")[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + dir, e);
        }
        return out;
    }

    private static void walk(File dir, String prefix, boolean deep, TreeSet<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (!deep) out.add(f.getName());
            else if (f.isDirectory()) walk(f, prefix + f.getName() + "/", true, out);
            else out.add(prefix + f.getName());
        }
    }
}
