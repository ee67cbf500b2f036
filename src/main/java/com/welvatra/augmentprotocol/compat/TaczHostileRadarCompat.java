/*
 * When TACZ is loaded, listens for its gun-hurt Pre event and, for a server-side hit by a player
 * on a living target, scales the shot's base damage by the multiplier HostileRadarSneakCritHandler
 * rolls. register looks the event class up by name and adds the listener to the Forge bus, and the
 * listener reads and writes the event only through reflection, so TACZ is never needed at compile
 * time.
 */
package com.welvatra.augmentprotocol.compat;

import com.welvatra.augmentprotocol.FokAugmentProtocol;
import com.welvatra.augmentprotocol.augment.HostileRadarSneakCritHandler;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;

public final class TaczHostileRadarCompat {
    private static final String PRE_EVENT_CLASS = "com.tacz.guns.api.event.common.EntityHurtByGunEvent$Pre";

    private TaczHostileRadarCompat() {
    }

    public static void register() {
        if (!ModList.get().isLoaded("tacz")) {
            return;
        }

        try {
            Class<? extends Event> eventClass = Class.forName(PRE_EVENT_CLASS).asSubclass(Event.class);
            // The false argument keeps events that are already cancelled from reaching this
            // listener.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, eventClass, TaczHostileRadarCompat::onEntityHurtByGunPre);
            FokAugmentProtocol.LOGGER.debug("Registered TACZ Hostile Radar sneak crit compatibility");
        } catch (ClassNotFoundException exception) {
            FokAugmentProtocol.LOGGER.warn("TACZ is loaded but gun hurt Pre event class was not found");
        }
    }

    private static void onEntityHurtByGunPre(Event event) {
        try {
            // Returning on the client side means the damage is changed only once, on the server.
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

            float multiplier = HostileRadarSneakCritHandler.rollSneakCritMultiplier(player, target);
            // A multiplier of 1.0 or less means no crit, so the event is left untouched; for
            // example, a base of 6.0 with a multiplier of 1.5 becomes 9.0 below.
            if (multiplier <= 1.0F) {
                return;
            }

            // Casting to Number accepts any boxed numeric return; a non-numeric one throws
            // ClassCastException, which is logged below.
            float baseAmount = ((Number) invoke(event, "getBaseAmount")).floatValue();
            // The setter must take a primitive float; if no such public method exists,
            // NoSuchMethodException is caught and the damage stays as it was.
            Method setBaseAmount = event.getClass().getMethod("setBaseAmount", float.class);
            setBaseAmount.invoke(event, baseAmount * multiplier);
            player.m_5704_(target);
        } catch (ReflectiveOperationException | ClassCastException exception) {
            FokAugmentProtocol.LOGGER.debug("Failed to handle TACZ gun hurt Pre event", exception);
        }
    }

    /**
     * getMethod finds only public no-argument methods, including inherited ones, on the event's
     * runtime class.
     */
    private static Object invoke(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }
}
