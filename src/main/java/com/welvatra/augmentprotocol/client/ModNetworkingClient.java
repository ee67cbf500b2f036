package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.ModNetworking;

import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Client-side handle for the shared {@link SimpleChannel} declared in {@link ModNetworking}.
 */
public final class ModNetworkingClient
{
    /**
     * Same instance as the shared channel, exposed for client-side callers.
     */
    public static final SimpleChannel CHANNEL = ModNetworking.CHANNEL;

    private ModNetworkingClient()
    {
    }
}
