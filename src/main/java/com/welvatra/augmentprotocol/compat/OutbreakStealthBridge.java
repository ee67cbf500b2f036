package com.welvatra.augmentprotocol.compat;

import com.welvatra.augmentprotocol.FokAugmentProtocol;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * Gateway to Outbreak Protocol's {@code StealthApi}, resolved reflectively so the augment jar
 * does not hard-depend on Outbreak Protocol.
 *
 * <p>When the API is missing, ambush damage is simply off and the ambush feedback falls back to
 * a plain crit.
 */
public final class OutbreakStealthBridge {

    private static final String API_CLASS = "com.welvatra.outbreakprotocol.api.StealthApi";

    private static boolean resolved;
    private static @Nullable MethodHandle isAmbush;
    private static @Nullable MethodHandle feedback;

    private OutbreakStealthBridge() {
    }

    /** Whether Outbreak counts this hit as an ambush; false when the API is missing or fails. */
    public static boolean isAmbush(Entity attacker, Entity target) {
        resolve();
        if (isAmbush == null) {
            return false;
        }
        try {
            // invokeExact needs these exact static types, a boolean result from two Entity
            // arguments, to match the looked-up signature.
            return (boolean) isAmbush.invokeExact(attacker, target);
        } catch (Throwable t) {
            FokAugmentProtocol.LOGGER.debug("Outbreak StealthApi.isAmbush failed; ambushes off", t);
            // A failing handle is dropped, so ambushes stay off until restart and the error is
            // logged once.
            isAmbush = null;
            return false;
        }
    }

    /** Plays Outbreak's ambush feedback for the attacker. */
    public static void playAmbushFeedback(ServerPlayer attacker, LivingEntity target) {
        resolve();
        if (feedback == null) {
            // No Outbreak feedback available: a plain crit stands in.
            attacker.m_5704_(target);
            return;
        }
        try {
            feedback.invokeExact(attacker, target);
        } catch (Throwable t) {
            // After one failure, later calls go straight to the plain crit.
            feedback = null;
            attacker.m_5704_(target);
        }
    }

    private static void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        // Each handle is looked up only when Outbreak is loaded; resolved stays true either way,
        // so the check runs once.
        if (!ModList.get().isLoaded("fok_outbreak_protocol")) {
            return;
        }
        try {
            Class<?> api = Class.forName(API_CLASS);
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            isAmbush = lookup.findStatic(api, "isAmbush",
                    MethodType.methodType(boolean.class, Entity.class, Entity.class));
            // Both handles come from one try: if isAmbush is found but feedback is not, ambushes
            // still work, with only the crit as feedback.
            feedback = lookup.findStatic(api, "playAmbushFeedback",
                    MethodType.methodType(void.class, net.minecraft.server.level.ServerPlayer.class,
                            LivingEntity.class));
        } catch (ReflectiveOperationException e) {
            // Without the stealth API ambush damage is a no-op; everything else keeps working.
            FokAugmentProtocol.LOGGER.info(
                    "Outbreak Protocol has no stealth API (needs 1.10.0+); plasma ambush damage is off");
        }
    }
}
