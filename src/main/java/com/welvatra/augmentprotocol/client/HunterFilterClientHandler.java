package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.HunterFilterUpdatePacket;
import com.welvatra.augmentprotocol.network.ModNetworking;

import java.util.ArrayList;
import java.util.Set;

/**
 * Client-side handler for Hunter Optics filter changes.
 * Sends filter updates to the server.
 */
public final class HunterFilterClientHandler {
    private HunterFilterClientHandler() {}

    /**
     * Sends the full list of selected mob ids to the server.
     */
    public static void sendFilterUpdate(Set<String> selectedMobIds) {
        // The whole selection is sent as a new list each time, not as a change, so the server can
        // replace its filter outright.
        ModNetworking.CHANNEL.sendToServer(
            new HunterFilterUpdatePacket(new ArrayList<>(selectedMobIds)));
    }
}
