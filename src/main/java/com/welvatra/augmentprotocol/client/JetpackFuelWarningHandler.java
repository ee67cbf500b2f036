package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.PassiveAugmentTierScaling;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays audio cues when the jetpack's energy drops into the low or empty range.
 */
@Mod.EventBusSubscriber(modid = "fok_augment_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class JetpackFuelWarningHandler
{
    private static final int UNKNOWN = -1;
    // "Beep-beep": the second low-fuel note fires shortly after the first, within the same threshold dip.
    private static final int SECOND_BEEP_DELAY_TICKS = 4;
    private static final float LOW_FUEL_PITCH = 1.5F;
    private static final float LOW_FUEL_VOLUME = 0.6F;
    // Exhaustion is the loudest cue and uses a different, lower-pitched note than the low-fuel beep.
    private static final float EXHAUSTED_PITCH = 1.3F;
    private static final float EXHAUSTED_VOLUME = 0.7F;

    // UNKNOWN until a baseline has been recorded.
    private static int previousEnergy = UNKNOWN;
    private static int secondBeepCountdown;

    private JetpackFuelWarningHandler()
    {
    }

    public static boolean isFuelLow(final int currentEnergy, final int maxEnergy)
    {
        // Zero counts as exhausted, not low, so the two states never overlap.
        return currentEnergy > 0 && currentEnergy <= maxEnergy * PassiveAugmentTierScaling.jetpackLowFuelWarningFraction();
    }

    public static boolean isFuelExhausted(final int currentEnergy)
    {
        return currentEnergy <= 0;
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        final Minecraft minecraft = Minecraft.m_91087_();
        final int maxEnergy = ClientAugmentationState.jetpackEnergyMax();
        if (minecraft.f_91074_ == null || !ClientAugmentationState.isJetpackEquipped() || maxEnergy <= 0)
        {
            // Reset the baseline while no jetpack is in use.
            previousEnergy = UNKNOWN;
            secondBeepCountdown = 0;
            return;
        }

        // Pre-decrement: the second beep fires on the tick its countdown reaches zero, 4 ticks
        // after the first.
        if (secondBeepCountdown > 0 && --secondBeepCountdown == 0)
        {
            playLowFuelBeep(minecraft);
        }

        final int currentEnergy = Math.max(0, ClientAugmentationState.jetpackEnergyCurrent());
        // Only falling energy can trigger a cue; refuelling and the first reading after a reset
        // stay silent.
        if (previousEnergy != UNKNOWN && currentEnergy < previousEnergy)
        {
            if (isFuelExhausted(currentEnergy))
            {
                // Exhaustion mutes the pending just-low second note: one final cue, not two overlapping ones.
                secondBeepCountdown = 0;
                minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11738_, EXHAUSTED_PITCH, EXHAUSTED_VOLUME));
            }
            else if (isFuelLow(currentEnergy, maxEnergy) && !isFuelLow(previousEnergy, maxEnergy))
            {
                // Only on crossing into the low-fuel range; drops that were already low stay silent.
                playLowFuelBeep(minecraft);
                secondBeepCountdown = SECOND_BEEP_DELAY_TICKS;
            }
        }
        // The baseline is updated every tick, so a sound plays only once per threshold crossing.
        previousEnergy = currentEnergy;
    }

    private static void playLowFuelBeep(final Minecraft minecraft)
    {
        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12170_.m_203334_(), LOW_FUEL_PITCH, LOW_FUEL_VOLUME));
    }
}
