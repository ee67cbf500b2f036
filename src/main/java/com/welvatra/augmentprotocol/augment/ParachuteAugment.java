/*
 * Connects the parachute to the active-augment activation path and leaves all deploy state, timing
 * and durability to ParachuteHandler.
 */
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.api.BaseActiveAugment;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;

import net.minecraft.server.level.ServerPlayer;

public final class ParachuteAugment extends BaseActiveAugment {
    public ParachuteAugment(AugmentDefinition definition) {
        super(definition);
    }

    /**
     * Zero here because ParachuteHandler enforces its own toggle cooldown inside tryToggle.
     */
    @Override
    public int cooldownTicks(int powerTier) {
        return 0;
    }

    @Override
    public void onUnequip(ServerPlayer player) {
        // Drops any deployed state, and syncs the HUD only if the parachute was open.
        ParachuteHandler.clearForPlayer(player);
    }

    @Override
    protected boolean canActivate(
            ServerPlayer player,
            IPlayerAugmentation capability,
            int slotIndex,
            int powerTier
    ) {
        // While the parachute is deployed this check always passes, so a second activation reaches
        // tryToggle and closes it even where it could not be opened.
        if (ParachuteHandler.isDeployed(player)) {
            return true;
        }
        return ParachuteHandler.canDeploy(player);
    }

    @Override
    protected void applyEffect(
            ServerPlayer player,
            IPlayerAugmentation capability,
            int slotIndex,
            int powerTier
    ) {
        ParachuteHandler.tryToggle(player);
    }
}
