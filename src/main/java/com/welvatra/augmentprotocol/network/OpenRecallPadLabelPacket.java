/*
 * Carries a request to the client to open the recall pad label screen, in bind or rename mode,
 * with the pad's block position, an optional pad id and a suggested name. encode and decode must
 * handle the fields in the same order: mode, position, a presence flag, the id only when the flag
 * is true, then the name. handle then passes the decoded record to the client handler on the main
 * thread.
 */
package com.welvatra.augmentprotocol.network;

import com.welvatra.augmentprotocol.client.RecallPadClientHandler;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record OpenRecallPadLabelPacket(OpenRecallPadLabelPacket.Mode mode, BlockPos blockPos, @Nullable UUID padId, String defaultName) {

    public enum Mode {
        BIND,
        RENAME;

        /**
         * Counterpart of encode below, so both ends must share the same set and order of
         * constants.
         */
        public static Mode decode(FriendlyByteBuf buf) {
            return buf.m_130066_(Mode.class);
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130068_(this);
        }
    }

    public static void encode(OpenRecallPadLabelPacket pkt, FriendlyByteBuf buf) {
        pkt.mode().encode(buf);
        buf.m_130064_(pkt.blockPos());
        // The boolean flag goes before the optional id so decode knows whether to read one.
        // Without it, a null padId could not be told apart from the name that follows.
        buf.writeBoolean(pkt.padId() != null);
        if (pkt.padId() != null) {
            buf.m_130077_(pkt.padId());
        }
        buf.m_130070_(pkt.defaultName());
    }

    public static OpenRecallPadLabelPacket decode(FriendlyByteBuf buf) {
        Mode mode = Mode.decode(buf);
        BlockPos pos = buf.m_130135_();
        UUID padId = buf.readBoolean() ? buf.m_130259_() : null;
        String defaultName = buf.m_130277_();
        return new OpenRecallPadLabelPacket(mode, pos, padId, defaultName);
    }

    public static void handle(OpenRecallPadLabelPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Work is queued to the main thread, and this check opens the screen only when the
            // packet arrives on the client. The packet is marked handled either way.
            if (context.getDirection().getReceptionSide().isClient()) {
                RecallPadClientHandler.openLabelScreen(pkt);
            }
        });
        context.setPacketHandled(true);
    }
}
