/*
 * Hook for augments that need per-tick work; BasePassiveAugment implements it as a no-op.
 */
package com.welvatra.augmentprotocol.api;

import net.minecraft.server.level.ServerPlayer;

public interface TickingPassiveAugment {
    void onPlayerTick(ServerPlayer player);
}
