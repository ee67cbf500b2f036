// Stand-in for Forge's SimpleChannel: in-memory delivery between the server and the client of one game.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Only the host-connected player gets anything from send in this stub, and packets for any other
 * player are dropped, whereas Forge's SimpleChannel sends them to each player's client over the
 * network.
 */
public class SimpleChannel {
    /** Host: the server player whose client runs in this JVM (integrated game), else null. */
    public static ServerPlayer hostConnectedPlayer;
    /** Host: packets waiting for the next server tick / client tick. */
    public static final Deque<Runnable> TO_SERVER = new ArrayDeque<>(), TO_CLIENT = new ArrayDeque<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();
    private final Set<Integer> ids = new HashSet<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        if (!ids.add(id)) throw new IllegalStateException("Duplicate packet id " + id + " on " + name);
        return new MessageBuilder<>(this, type);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players()) {
            if (p == hostConnectedPlayer) queue(TO_CLIENT, message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    public <M> void sendToServer(M message) {
        // With no host-connected player the message is dropped here, and handling waits for
        // hostDeliver instead of arriving over a network connection as in Forge.
        if (hostConnectedPlayer != null) queue(TO_SERVER, message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, hostConnectedPlayer));
    }

    /** Encodes now, decodes and handles when the receiving side drains its queue. */
    @SuppressWarnings("unchecked")
    private <M> void queue(Deque<Runnable> queue, M message, NetworkEvent.Context context) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered packet " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder().accept(message, buf);
        queue.add(() -> m.consumer().accept(m.decoder().apply(buf), () -> context));
    }

    /** Host: handles the packets waiting in a queue. */
    public static void hostDeliver(Deque<Runnable> queue) {
        for (int n = queue.size(); n > 0 && !queue.isEmpty(); n--) queue.poll().run();
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() { channel.messages.put(type, new Message<>(encoder, decoder, consumer)); }
    }
}
