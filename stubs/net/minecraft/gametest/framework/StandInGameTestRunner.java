// Stand-in for the game-test runner of Forge's game-test server: finds @GameTestHolder classes and runs their @GameTest methods.
package net.minecraft.gametest.framework;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.gametest.GameTestHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInGameTestRunner {
    private static final Logger LOGGER = LoggerFactory.getLogger("GameTest");
    /** Tests get areas 16 blocks apart along x, away from spawn, never reused within a run of the JVM. */
    private static int nextArea;

    /** One test's outcome; failure is null when it passed. */
    public record Result(String name, Throwable failure) {
        public boolean passed() {
            return failure == null;
        }
    }

    private StandInGameTestRunner() {
    }

    /** Runs the game tests of every @GameTestHolder class on the classpath under the package. */
    public static List<Result> runPackage(ServerLevel level, String packageName) throws IOException {
        return run(level, findHolders(packageName));
    }

    /** Runs each static @GameTest method of the @GameTestHolder classes given, each in a fresh area. */
    public static List<Result> run(ServerLevel level, List<Class<?>> classes) {
        List<Result> results = new ArrayList<>();
        for (Class<?> holder : classes) {
            GameTestHolder annotation = holder.getAnnotation(GameTestHolder.class);
            if (annotation == null) continue;
            Method[] methods = holder.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                if (!method.isAnnotationPresent(GameTest.class) || !Modifier.isStatic(method.getModifiers())) continue;
                String name = annotation.value() + ":" + (holder.getSimpleName() + "." + method.getName()).toLowerCase(Locale.ROOT);
                GameTestHelper helper = new GameTestHelper(level, new BlockPos(10_000 + 16 * nextArea++, 100, 10_000));
                Throwable failure = null;
                try {
                    method.setAccessible(true);
                    method.invoke(null, helper);
                    // The test must call succeed before its method returns; Minecraft's runner
                    // keeps ticking until the test succeeds or times out.
                    if (!helper.succeeded) failure = new AssertionError("test ended without succeeding");
                } catch (InvocationTargetException e) {
                    failure = e.getCause();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    failure = e;
                }
                if (failure == null) LOGGER.info("{} passed", name);
                else LOGGER.error("{} failed: {}", name, failure.toString());
                results.add(new Result(name, failure));
            }
        }
        LOGGER.info("{} of {} game tests passed", results.stream().filter(Result::passed).count(), results.size());
        return results;
    }

    /** The classes under the package (directories or jars on the classpath) annotated @GameTestHolder. */
    public static List<Class<?>> findHolders(String packageName) throws IOException {
        String path = packageName.replace('.', '/');
        ClassLoader loader = StandInGameTestRunner.class.getClassLoader();
        // Sorted and without duplicates, so holders come in name order.
        Set<String> files = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources(path))) {
            if (url.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    jar.stream().map(JarEntry::getName).filter(n -> n.startsWith(path + "/")).forEach(files::add);
                }
            } else {
                try (Stream<Path> walk = Files.walk(Path.of(url.toURI()))) {
                    Path root = Path.of(url.toURI());
                    walk.forEach(p -> files.add(path + "/" + root.relativize(p).toString().replace('\\', '/')));
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
        }
        List<Class<?>> holders = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith(".class") || file.contains("$")) continue;
            try {
                // Not initialised: only the annotation is read, so no mod class runs its statics here.
                Class<?> type = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, loader);
                if (type.isAnnotationPresent(GameTestHolder.class)) holders.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.debug("Skipped {}: {}", file, e.toString());
            }
        }
        return holders;
    }
}
