package com.welvatra.augmentprotocol.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Gateway to Kaos Hunter's {@code BountyTargets} API. Reflective rather than a linked dependency,
 * so the augment jar gains no hard dependency on Hunter and a Hunter-less install never gets
 * class-linked. An absent Hunter is expected, so resolution is silent in that case.
 */
public final class BountyTargetsBridge {

    /**
     * Failures are logged at warn level, because a loaded Hunter whose API misbehaves needs a
     * maintainer's attention.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String API = "com.welvatra.kaoshunter.api.BountyTargets";

    /**
     * Set on the first lookup even when Hunter is missing, so the mod list and class are checked
     * only once per run.
     */
    private static boolean resolved;
    private static @Nullable Method positionsFor;

    private BountyTargetsBridge() {}

    /** Target positions reported by Hunter, or none when Hunter is absent or the call fails. */
    public static List<CompoundTag> positionsFor(ServerPlayer player) {
        Method method = method();
        if (method == null) {
            return List.of();
        }
        try {
            Object result = method.invoke(null, player);
            // The element type is not checked; the list is passed on as CompoundTag entries just
            // as Hunter returned it.
            return result instanceof List<?> list ? (List<CompoundTag>) list : List.of();
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Kaos Hunter BountyTargets.positionsFor failed; Bounty Tracker disabled until "
                    + "restart", e);
            // Dropping the handle disables the feature for the rest of the run; resolved stays
            // true, so there is no second lookup.
            positionsFor = null;
            return List.of();
        }
    }

    private static @Nullable Method method() {
        if (!resolved) {
            resolved = true;
            // Only when the mod is loaded is the class named, so a Hunter-less install never
            // touches its classes.
            if (ModList.get().isLoaded("fok_kaos_hunter")) {
                try {
                    // Resolved through this mod's class loader and initialised, so Hunter's static
                    // setup has already run when it is first invoked.
                    positionsFor = Class.forName(API, true, BountyTargetsBridge.class.getClassLoader())
                            .getMethod("positionsFor", ServerPlayer.class);
                } catch (ReflectiveOperationException e) {
                    LOGGER.warn("Kaos Hunter is loaded but {} was not found; Bounty Tracker shows nothing",
                            API, e);
                }
            }
        }
        return positionsFor;
    }
}
