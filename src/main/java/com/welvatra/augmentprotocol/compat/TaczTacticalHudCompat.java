/*
 * When TACZ is loaded, listens for its gun-hurt Post event and passes each server-side hit by a
 * player on a living entity to TacticalHudHandler.recordHit. The event is read only through
 * reflection, and any reflective or cast failure is logged at debug and the hit is skipped.
 */
package com.welvatra.augmentprotocol.compat;

import com.welvatra.augmentprotocol.FokAugmentProtocol;
import com.welvatra.augmentprotocol.augment.TacticalHudHandler;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;

public final class TaczTacticalHudCompat {
    private static final String POST_EVENT_CLASS = "com.tacz.guns.api.event.common.EntityHurtByGunEvent$Post";

    private TaczTacticalHudCompat() {
    }

    public static void register() {
        if (!ModList.get().isLoaded("tacz")) {
            return;
        }

        try {
            Class<? extends Event> eventClass = Class.forName(POST_EVENT_CLASS).asSubclass(Event.class);
            // LOW priority makes this listener run after the NORMAL-priority listeners for the
            // same event, and false skips events that are already cancelled.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, false, eventClass, TaczTacticalHudCompat::onEntityHurtByGunPost);
            FokAugmentProtocol.LOGGER.debug("Registered TACZ Tactical HUD compatibility");
        } catch (ClassNotFoundException exception) {
            FokAugmentProtocol.LOGGER.warn("TACZ is loaded but gun hurt event class was not found");
        }
    }

    private static void onEntityHurtByGunPost(Event event) {
        try {
            // Client-side copies of the event are ignored, so each hit is recorded once, on the
            // server.
            if (invoke(event, "getLogicalSide") == LogicalSide.CLIENT) {
                return;
            }

            Object attacker = invoke(event, "getAttacker");
            if (!(attacker instanceof ServerPlayer player)) {
                return;
            }

            Object hurtEntity = invoke(event, "getHurtEntity");
            if (!(hurtEntity instanceof LivingEntity target)) {
                return;
            }

            // This runs only after both checks above pass: the attacker is a ServerPlayer and the
            // hurt entity is a LivingEntity.
            TacticalHudHandler.recordHit(player, target);
        } catch (ReflectiveOperationException | ClassCastException exception) {
            FokAugmentProtocol.LOGGER.debug("Failed to handle TACZ gun hurt event", exception);
        }
    }

    private static Object invoke(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }
}
