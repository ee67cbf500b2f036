// The stand-in host: loads the mod as Forge would and runs a dedicated server or an integrated game (server and
// client in one JVM). Shared by net.minecraft.server.Main and the tests.
package net.minecraftforge.fml;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class StandInHost {
    public static final String MOD_PACKAGE = "com.welvatra.augmentprotocol";
    private static StandInHost instance;

    public final Dist dist;
    public final IEventBus modBus = new EventBus();
    public final Object mod;
    public MinecraftServer server;
    public ServerLevel overworld;
    /** The first player who joined (the one whose client runs here in an integrated game). */
    public ServerPlayer player;
    /** Integrated game only: the client side of {@link #player}. */
    public LocalPlayer clientPlayer;
    public Minecraft minecraft;
    /** Saved player data (capabilities) by player id, written on logout and read on join. */
    public final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();

    /** Loads the mod once per JVM for the given side; later calls return the same host. */
    public static synchronized StandInHost boot(Dist dist) {
        if (instance != null) {
            if (instance.dist != dist) throw new IllegalStateException("Already booted as " + instance.dist);
            return instance;
        }
        return instance = new StandInHost(dist);
    }

    public static StandInHost get() { return instance; }

    /** Integrated game, booted with a started server and the named player joined (both sides). */
    public static synchronized StandInHost integrated(String playerName) {
        StandInHost host = boot(Dist.CLIENT);
        if (host.server == null) host.startServer();
        if (host.player == null) host.join(playerName);
        return host;
    }

    private StandInHost(Dist dist) {
        this.dist = dist;
        FMLEnvironment.dist = dist;
        ForgeMod.hostRegister(modBus);
        List<Class<?>> classes = scanModClasses();
        // Only the first @Mod class by name order is loaded, while Forge constructs every @Mod
        // class it finds.
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class in " + MOD_PACKAGE));
        String modId = modClass.getAnnotation(Mod.class).value();
        try {
            // Only a constructor taking FMLJavaModLoadingContext is tried, while Forge also
            // accepts one with no arguments.
            mod = modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // Registries: blocks first, then items, then the rest.
        List<Registry<?>> registries = new ArrayList<>(Registry.hostAll());
        registries.remove(BuiltInRegistries.f_256975_);
        registries.remove(BuiltInRegistries.f_257033_);
        registries.add(0, BuiltInRegistries.f_257033_);
        registries.add(0, BuiltInRegistries.f_256975_);
        for (Registry<?> r : registries) modBus.post(new RegisterEvent(r));
        modBus.post(new RegisterCapabilitiesEvent());
        if (dist == Dist.CLIENT) {
            minecraft = Minecraft.hostInit();
            postByName("net.minecraftforge.client.event.RegisterKeyMappingsEvent", minecraft.f_91066_);
        }
        // Listeners run one after another on this thread, while Forge dispatches these setup
        // events to mods in parallel and runs enqueued work afterwards.
        postSetup(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            postSetup(new FMLClientSetupEvent());
            postByName("net.minecraftforge.client.event.EntityRenderersEvent$RegisterLayerDefinitions");
            postByName("net.minecraftforge.client.event.EntityRenderersEvent$AddLayers");
        }
    }

    private void postSetup(ParallelDispatchEvent event) {
        modBus.post(event);
        event.runEnqueuedWork();
    }

    /** Posts a (client) mod-bus event by class name, built from the given constructor arguments. */
    private void postByName(String className, Object... args) {
        try {
            Class<?> type = Class.forName(className);
            for (var ctor : type.getConstructors()) {
                if (ctor.getParameterCount() == args.length) {
                    modBus.post((Event) ctor.newInstance(args));
                    return;
                }
            }
        } catch (ClassNotFoundException ignored) {
            // not provided: nothing to post
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Posting " + className, e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Every class of the mod package on the classpath (directories and jars), not initialised. */
    private static List<Class<?>> scanModClasses() {
        String path = MOD_PACKAGE.replace('.', '/');
        ClassLoader loader = StandInHost.class.getClassLoader();
        Set<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(path))) {
                if (url.getProtocol().equals("file")) {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class"))
                                .forEach(n -> names.add(path + "/" + n.replace(java.io.File.separatorChar, '/')));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(path + "/") && n.endsWith(".class")).forEach(names::add);
                    }
                }
            }
            List<Class<?>> out = new ArrayList<>();
            for (String n : names) out.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server: an overworld, the SERVER configs loaded, ServerStartingEvent posted. */
    public void startServer() {
        server = new MinecraftServer();
        ServerLifecycleHooks.hostSetServer(server);
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
        // Only an overworld is made, while a real server also creates the Nether and the End.
        overworld = new ServerLevel(server, key);
        server.hostAddLevel(key, overworld);
        ModLoadingContext.get().configs.getOrDefault(ModConfig.Type.SERVER, List.of()).forEach(s -> s.hostLoad(true));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        if (dist == Dist.CLIENT) {
            // Only the first joined player's menus reach a client; other players have no client
            // side here.
            ServerPlayer.onMenuOpened = (sp, provider) -> { if (sp == player) openClientMenu(sp, provider); };
        }
    }

    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Capabilities attached to a new entity (AttachCapabilitiesEvent), as Forge does when an entity is made. */
    public static <E extends Entity> E attachCapabilities(E entity) {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, entity);
        MinecraftForge.EVENT_BUS.post(event);
        event.getCapabilities().forEach(entity::addCapability);
        return entity;
    }

    /** A player joins: made, its saved data loaded, added to the overworld, logged in. The first player of an
     *  integrated game also gets its client side (Minecraft.getInstance() with a ClientLevel and a LocalPlayer). */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(offlineId(name), name);
        ServerPlayer sp = attachCapabilities(new ServerPlayer(server, overworld, profile));
        CompoundTag saved = savedPlayers.get(profile.getId());
        if (saved != null) sp.loadCapabilities(saved);
        server.m_129927_().hostAdd(profile);
        server.m_6846_().m_11314_().add(sp);
        overworld.m_7967_(sp);
        if (player == null) {
            player = sp;
            if (dist == Dist.CLIENT) {
                SimpleChannel.hostConnectedPlayer = sp;
                ClientLevel level = new ClientLevel(overworld.m_46472_());
                clientPlayer = attachCapabilities(new LocalPlayer(level, profile));
                clientPlayer.hostSetId(sp.m_19879_());
                level.m_7967_(clientPlayer);
                minecraft.f_91073_ = level;
                minecraft.f_91074_ = clientPlayer;
                // Clicks go to the local player's current body, which a respawn replaces.
                minecraft.f_91072_ = new MultiPlayerGameMode((containerId, buttonId) -> SimpleChannel.TO_SERVER.add(() -> {
                    ServerPlayer local = player;
                    if (local != null && local.f_36096_ != null && local.f_36096_.f_38840_ == containerId) local.f_36096_.m_6366_(local, buttonId);
                }));
            }
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(sp));
        // Tracking starts at once for every pair of players in the same level, at any distance,
        // while the game starts it only within tracking range.
        for (ServerPlayer other : server.hostPlayers()) {
            if (other == sp || other.m_9236_() != sp.m_9236_()) continue;
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, sp));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(sp, other));
        }
        return sp;
    }

    /** A player leaves: logged out, its data saved, removed. */
    public void leave(ServerPlayer sp) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(sp));
        savedPlayers.put(sp.m_20148_(), sp.saveCapabilities());
        server.m_6846_().m_11314_().remove(sp);
        sp.m_146870_();
        if (sp == player) {
            player = null;
            SimpleChannel.hostConnectedPlayer = null;
            if (clientPlayer != null) {
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                clientPlayer = null;
                minecraft.f_91074_ = null;
                minecraft.f_91073_ = null;
            }
        }
    }

    /** A player respawns (after death, or returning from the End): a new player replaces it, the old one's
     *  data is cloned over (PlayerEvent.Clone), the local player's client gets ClientPlayerNetworkEvent.Clone,
     *  and PlayerRespawnEvent is posted. Returns the new player. */
    public ServerPlayer respawn(ServerPlayer old, boolean wasDeath) {
        ServerPlayer sp = attachCapabilities(new ServerPlayer(server, overworld, old.m_36316_()));
        if (wasDeath) old.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(sp, old, wasDeath));
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        players.set(players.indexOf(old), sp);
        old.m_146870_();
        overworld.m_7967_(sp);
        if (old == player) {
            player = sp;
            if (dist == Dist.CLIENT) SimpleChannel.hostConnectedPlayer = sp;
            if (clientPlayer != null) {
                clientPlayer.hostSetId(sp.m_19879_());
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone());
            }
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(sp));
        return sp;
    }

    /** One game tick: the server (tasks, packets, ServerTickEvent START, levels, players, END), then in an
     *  integrated game the client (packets, ClientTickEvent START, screen, level, player, END). */
    public void tick() {
        server.hostRunTasks();
        SimpleChannel.hostDeliver(SimpleChannel.TO_SERVER);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.hostLevels()) level.hostTick();
        for (ServerPlayer sp : new ArrayList<>(server.hostPlayers())) tickPlayer(sp);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        if (dist == Dist.CLIENT) {
            SimpleChannel.hostDeliver(SimpleChannel.TO_CLIENT);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            minecraft.hostTick();
            if (minecraft.f_91073_ != null) minecraft.f_91073_.hostTick();
            if (clientPlayer != null) tickPlayer(clientPlayer);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    private static void tickPlayer(Player p) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        p.hostTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        if (p instanceof ServerPlayer && p.f_36096_ != null) p.f_36096_.m_38946_();
    }

    /** Runs a command line as the server console (operator rights); its feedback is printed and kept on the
     *  returned source. */
    public CommandSourceStack command(String line) {
        CommandSourceStack source = new CommandSourceStack(server, null, 4);
        server.m_129892_().hostPerform(source, line);
        return source;
    }

    /** Stops the server: players log out, ServerStoppingEvent and ServerStoppedEvent are posted. */
    public void stop() {
        for (ServerPlayer sp : new ArrayList<>(server.hostPlayers())) leave(sp);
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        ModLoadingContext.get().configs.getOrDefault(ModConfig.Type.SERVER, List.of()).forEach(s -> s.hostLoad(false));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.hostSetServer(null);
        ServerPlayer.onMenuOpened = null;
        server = null;
        overworld = null;
    }

    /** The client opens its copy of the menu the server opened, and its screen; the server menu's slot
     *  changes are then delivered to that copy. */
    private void openClientMenu(ServerPlayer sp, MenuProvider provider) {
        AbstractContainerMenu menu = sp.f_36096_;
        Component title = provider.m_5446_();
        SimpleChannel.TO_CLIENT.add(() -> {
            if (clientPlayer == null) return;
            AbstractContainerMenu copy = menu.m_6772_().m_39985_(menu.f_38840_, clientPlayer.m_150109_());
            clientPlayer.f_36096_ = copy;
            MenuScreens.hostOpen(menu.m_6772_(), copy, title);
        });
        menu.synchronizer = packet -> SimpleChannel.TO_CLIENT.add(() -> { if (clientPlayer != null) packet.apply(clientPlayer.f_36096_); });
        menu.m_38946_();
    }
}
