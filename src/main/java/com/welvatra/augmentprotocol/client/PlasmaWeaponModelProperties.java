/*
 * Registers client-side item model properties that let item models switch to plasma variants,
 * returning a float that model overrides can compare against. Each property first checks whether
 * the local player holds the exact stack while the matching client plasma state is operational,
 * ready or active, and then uses that state's power tier. Otherwise it falls back to
 * mobPlasmaTier, which reads a tier stored on a stack held by a non-player entity. Both paths pass
 * the tier through tierValue, so the value reaches 1.0 at the maximum tier and stays at 0.0 when
 * no plasma applies.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.ActiveAugmentTierScaling;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PlasmaWeaponModelProperties {
    /**
     * Property ids that item model overrides refer to; each one is registered in onClientSetup.
     */
    public static final ResourceLocation PLASMA_BOW = new ResourceLocation("fok_augment_protocol", "plasma");
    public static final ResourceLocation PLASMA_CROSSBOW = new ResourceLocation("fok_augment_protocol", "plasma_crossbow");
    public static final ResourceLocation PLASMA_CROSSBOW_ARMED = new ResourceLocation("fok_augment_protocol", "plasma_crossbow_armed");
    public static final ResourceLocation PLASMA_BLADE = new ResourceLocation("fok_augment_protocol", "plasma_blade");

    /**
     * Stack tag key that mobPlasmaTier reads; a missing tag or a value of zero or less means no
     * plasma.
     */
    public static final String MOB_PLASMA_TIER_TAG = "FokPlasmaTier";

    /**
     * Items that receive the plasma blade property, one registration per entry.
     */
    private static final List<Item> VANILLA_SWORDS = List.of(
            Items.f_42420_, Items.f_42425_, Items.f_42383_,
            Items.f_42430_, Items.f_42388_, Items.f_42393_
    );

    private PlasmaWeaponModelProperties() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Forge runs enqueued work on the main thread after parallel setup, so all registration
        // happens there.
        event.enqueueWork(() -> {
            ItemProperties.register(Items.f_42411_, PLASMA_BOW, (stack, level, entity, seed) ->
                    ClientPlasmaShotState.BOW.isOperational() && isHeldByLocalPlayer(stack, entity, true)
                            ? tierValue(ClientPlasmaShotState.BOW.powerTier())
                            : mobPlasmaTier(stack, entity)
            );

            ItemProperties.register(Items.f_42717_, PLASMA_CROSSBOW, (stack, level, entity, seed) ->
                    ClientPlasmaShotState.CROSSBOW.isOperational() && isHeldByLocalPlayer(stack, entity, true)
                            ? tierValue(ClientPlasmaShotState.CROSSBOW.powerTier())
                            : mobPlasmaTier(stack, entity)
            );

            // Binary property: 1.0 when the crossbow state is ready for the local player, or when
            // a non-player holder's tagged tier is above zero.
            ItemProperties.register(Items.f_42717_, PLASMA_CROSSBOW_ARMED, (stack, level, entity, seed) ->
                    (ClientPlasmaShotState.CROSSBOW.isReady() && isHeldByLocalPlayer(stack, entity, true))
                            || mobPlasmaTier(stack, entity) > 0.0F ? 1.0F : 0.0F
            );

            for (Item sword : VANILLA_SWORDS) {
                // Blade passes false for allowOffhand, so for the local player only the first hand
                // checked by isHeldByLocalPlayer counts.
                ItemProperties.register(sword, PLASMA_BLADE, (stack, level, entity, seed) ->
                        ClientPlasmaBladeState.isActive() && isHeldByLocalPlayer(stack, entity, false)
                                ? tierValue(ClientPlasmaBladeState.powerTier())
                                : mobPlasmaTier(stack, entity)
                );
            }
        });
    }

    /**
     * True when the stack is in the local player's main hand (or off hand when permitted).
     */
    private static boolean isHeldByLocalPlayer(ItemStack stack, LivingEntity holder, boolean allowOffhand) {
        // Compares stacks by reference, so only the exact stack instance held by the local player
        // matches, not an equal copy.
        return holder != null && holder == Minecraft.m_91087_().f_91074_
                && (holder.m_21205_() == stack
                || (allowOffhand && holder.m_21206_() == stack));
    }

    /**
     * Plasma tier stored in the stack's tag, for stacks held by non-player entities; 0 otherwise.
     */
    private static float mobPlasmaTier(ItemStack stack, LivingEntity holder) {
        // Players are excluded, so the local player's models come only from client state and never
        // from the stack tag.
        if (holder == null || holder instanceof Player) {
            return 0.0F;
        }
        // A stack that isn't in either hand of its holder gets no tier, even when it carries the
        // tag.
        if (holder.m_21205_() != stack && holder.m_21206_() != stack) {
            return 0.0F;
        }
        CompoundTag tag = stack.m_41783_();
        int tier = tag == null ? 0 : tag.m_128451_(MOB_PLASMA_TIER_TAG);
        return tier <= 0 ? 0.0F : tierValue(tier);
    }

    /**
     * Clamps the tier before dividing, so out-of-range tiers can't push the value past 1.0; the
     * maximum tier gives 1.0 and half of it gives 0.5.
     */
    private static float tierValue(int powerTier) {
        return ActiveAugmentTierScaling.clampPowerTier(powerTier) / (float) ActiveAugmentTierScaling.MAX_POWER_TIER;
    }
}
