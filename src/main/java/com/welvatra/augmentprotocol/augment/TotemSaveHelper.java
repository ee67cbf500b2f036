/*
 * Runs save steps on a server player: a stat increment and criteria trigger for the totem item,
 * several player calls, three timed effects and a level event with TOTEM_RESURRECT_EVENT. Returns
 * true on every path.
 */
package com.welvatra.augmentprotocol.augment;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Applies totem-of-undying save behavior to a player.
 */
public final class TotemSaveHelper {

    private static final byte TOTEM_RESURRECT_EVENT = 35;

    private TotemSaveHelper() {
    }

    public static boolean tryApply(ServerPlayer player, DamageSource source) {
        // The fresh stack serves only as the criteria trigger argument.
        ItemStack totem = new ItemStack(Items.f_42747_);
        player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42747_));
        CriteriaTriggers.f_10551_.m_74431_(player, totem);
        player.m_21153_(1.0F);
        player.m_5810_();
        player.m_21219_();
        player.m_20095_();
        // Durations are in ticks at 20 per second, so 900 is 45 s, 100 is 5 s and 800 is 40 s. The
        // second argument is the amplifier.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));
        player.m_9236_().m_7605_(player, TOTEM_RESURRECT_EVENT);
        return true;
    }
}
