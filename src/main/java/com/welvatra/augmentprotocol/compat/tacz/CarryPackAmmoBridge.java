package com.welvatra.augmentprotocol.compat.tacz;

import com.welvatra.augmentprotocol.FokAugmentProtocol;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;

/**
 * Thin reflective consumer of the Carry Pack ammo-feed API
 * ({@code com.welvatra.carrypack.api}). If Carry Pack is absent, its API is missing, or the
 * lookup throws, the result is simply no handler. Resolved once, lazily, by name + param list.
 */
public final class CarryPackAmmoBridge {
    private static final String CARRY_PACK_MOD_ID = "fok_carry_pack";
    private static final String API_CLASS = "com.welvatra.carrypack.api.CarryPackApi";
    /**
     * Set before the lookup, so a failed lookup is not retried; synchronized resolve keeps that
     * check-and-set to one thread.
     */
    private static boolean resolved;
    private static Method handlerFor;

    private CarryPackAmmoBridge() {}

    /** The player's Carry Pack ammo-feed IItemHandler, or null when absent / no handler / lookup failed. */
    public static IItemHandler handlerFor(Player player) {
        resolve();
        // Null is the single answer for a missing mod, missing API, or a failed lookup.
        if (handlerFor == null) return null;
        try {
            // The API method is static, so there is no receiver; a non-handler return throws
            // ClassCastException, which is not caught.
            return (IItemHandler) handlerFor.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError e) {
            FokAugmentProtocol.LOGGER.debug("Carry Pack ammo feed lookup failed", e);
            return null;
        }
    }

    private static synchronized void resolve() {
        if (resolved) return;
        // Marked first so an absent mod or API is looked up only once per run.
        resolved = true;
        if (!ModList.get().isLoaded(CARRY_PACK_MOD_ID)) return;
        try {
            Class<?> api = Class.forName(API_CLASS);
            handlerFor = api.getMethod("ammoFeedHandler", Player.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            FokAugmentProtocol.LOGGER.debug("Carry Pack mod has no CarryPackApi.ammoFeedHandler", e);
        }
    }
}
