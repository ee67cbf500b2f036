/*
 * Sends the chosen ore ids to the server as one OreFilterUpdatePacket, copied from the set into a
 * new ArrayList in the set's iteration order.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.network.ModNetworking;
import com.welvatra.augmentprotocol.network.OreFilterUpdatePacket;

import java.util.ArrayList;
import java.util.Set;

public final class OreFilterClientHandler {

    private OreFilterClientHandler() {}

    public static void sendFilterUpdate(Set<String> selectedOreIds) {
        ModNetworking.CHANNEL.sendToServer(new OreFilterUpdatePacket(new ArrayList<>(selectedOreIds)));
    }
}
