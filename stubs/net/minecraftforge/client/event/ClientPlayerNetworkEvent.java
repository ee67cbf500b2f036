// Stand-in for Forge's ClientPlayerNetworkEvent: the local player leaving a world, or replaced on respawn.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
    public static class Clone extends ClientPlayerNetworkEvent {}
}
