package com.welvatra.augmentprotocol.compat;

import com.welvatra.augmentprotocol.FokAugmentProtocol;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Soft bridge to Survival Protocol's {@code SurvivalApi} (needs its 0.4.0+).
 *
 * <p>Reflection, not a compile dependency: when Survival Protocol or its API is missing, every
 * readout falls back to an empty or neutral value instead of failing, and a readout whose call
 * throws switches itself off.
 */
public final class SurvivalBridge {
    public static final String MOD_ID = "fok_survival_protocol";

    private static final String API_CLASS = "com.welvatra.survivalprotocol.api.SurvivalApi";

    public static final String SOONEST_ITEM = "item", SOONEST_TICKS = "ticksLeft";

    /**
     * Set on first use and never cleared, so lookup happens once per run; a readout disabled after
     * a failed call stays off until restart.
     */
    private static boolean resolved;

    /**
     * Each handle is independent: a missing or failing method turns off only its own readout, and
     * null means off.
     */
    private static MethodHandle vitals, blockStatus, storageRate, storageSoonest;

    private SurvivalBridge() {}

    /**
     * A player with no readable "realism" entry, or a non-Boolean one, counts as false.
     */
    public static boolean available() { resolve(); return vitals != null; }

    /** SP's realism flag for the player; false when SP (or its API) is absent. */
    public static boolean realism(ServerPlayer player) {
        return vitals(player).get("realism") instanceof Boolean on && on;
    }

    /** SP's vitals readout for the player; empty absent SP/API or on failure. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> vitals(ServerPlayer player) {
        resolve();
        if (vitals == null) return Map.of();
        try {
            Object result = vitals.invoke(player);
            // A non-Map result is treated like an empty readout; the cast is unchecked, so entries
            // are not validated here.
            return result instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
        } catch (Throwable t) {
            FokAugmentProtocol.LOGGER.debug("Survival Protocol SurvivalApi.vitals failed; VITALS off", t);
            // Nulling the handle switches this readout off for good, so a throwing API logs once
            // instead of on every call.
            vitals = null;
            return Map.of();
        }
    }

    /** SP's status lines for a block, or empty; never throws. */
    @SuppressWarnings("unchecked")
    public static List<Component> blockStatus(ServerLevel level, BlockPos pos) {
        resolve();
        if (blockStatus == null) return List.of();
        try {
            Object result = blockStatus.invoke(level, pos);
            return result instanceof List<?> list ? (List<Component>) list : List.of();
        } catch (Throwable t) {
            FokAugmentProtocol.LOGGER.debug("Survival Protocol SurvivalApi.blockStatus failed; block status off", t);
            blockStatus = null;
            return List.of();
        }
    }

    /** SP's storage rate at the position, or 1.0 when SP is absent or the call fails. */
    public static double storageRate(ServerLevel level, BlockPos pos) {
        resolve();
        // 1.0 is the neutral rate, so callers multiplying by it see no change when SP is absent or
        // failed.
        if (storageRate == null) return 1.0;
        try {
            // The handle's exact type returns double, so this cast matches it and does not box.
            return (double) storageRate.invoke(level, pos);
        } catch (Throwable t) {
            FokAugmentProtocol.LOGGER.debug("Survival Protocol SurvivalApi.storageRate failed; storage line off", t);
            storageRate = null;
            return 1.0;
        }
    }

    /** SP's soonest entry for the position ({@link #SOONEST_ITEM} + {@link #SOONEST_TICKS}),
     *  or empty when SP is absent or the call fails. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> storageSoonest(ServerLevel level, BlockPos pos) {
        resolve();
        if (storageSoonest == null) return Map.of();
        try {
            Object result = storageSoonest.invoke(level, pos);
            return result instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
        } catch (Throwable t) {
            FokAugmentProtocol.LOGGER.debug("Survival Protocol SurvivalApi.storageSoonest failed", t);
            storageSoonest = null;
            return Map.of();
        }
    }

    private static void resolve() {
        if (resolved) return;
        // Marked before the lookups, so a missing mod or class is not retried on later calls.
        resolved = true;
        // An absent mod logs nothing, while a present mod without the API logs at info.
        if (!ModList.get().isLoaded(MOD_ID)) return; // silence vs a missing dep, not a failed reflect
        Class<?> api;
        try {
            api = Class.forName(API_CLASS);
        } catch (ReflectiveOperationException | LinkageError e) {
            FokAugmentProtocol.LOGGER.info("Survival Protocol has no SurvivalApi (needs 0.4.0+); VITALS and block status are off");
            return;
        }
        // Only public static methods with these exact signatures are found; a changed return or
        // parameter type reads as missing.
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();
        vitals = find(lookup, api, "vitals", MethodType.methodType(Map.class, ServerPlayer.class));
        blockStatus = find(lookup, api, "blockStatus",
                MethodType.methodType(List.class, ServerLevel.class, BlockPos.class));
        storageRate = find(lookup, api, "storageRate",
                MethodType.methodType(double.class, ServerLevel.class, BlockPos.class));
        storageSoonest = find(lookup, api, "storageSoonest",
                MethodType.methodType(Map.class, ServerLevel.class, BlockPos.class));
    }

    private static MethodHandle find(MethodHandles.Lookup lookup, Class<?> api, String name, MethodType type) {
        try {
            return lookup.findStatic(api, name, type);
        } catch (ReflectiveOperationException e) {
            FokAugmentProtocol.LOGGER.info("Survival Protocol SurvivalApi.{} not found; that readout is off", name);
            return null;
        }
    }
}
