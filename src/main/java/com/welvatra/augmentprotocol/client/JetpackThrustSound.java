/*
 * Thrust sound that follows one player and eases volume and pitch toward targets chosen from that
 * player's cached jetpack mode. It starts silent at pitch 1.5, and each tick moves volume by at
 * most 0.08 toward targetVolume; pitch moves only while a mode is active. When the mode is
 * inactive and the volume has reached zero it stops itself, and JetpackEffectsHandler then drops
 * the entry and can create a new one later.
 */
package com.welvatra.augmentprotocol.client;

import com.welvatra.augmentprotocol.augment.JetpackMode;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public final class JetpackThrustSound extends AbstractTickableSoundInstance
{
    /**
     * Example: going from silence to the boost volume of 0.55 takes 7 ticks.
     */
    private static final float FADE_PER_TICK = 0.08F;

    private final Player player;

    public JetpackThrustSound(final Player player)
    {
        super(SoundEvents.f_11737_, SoundSource.PLAYERS, SoundInstance.m_235150_());
        this.player = player;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.0F;
        this.f_119574_ = 1.5F;
        // Starts at the player's position; m_7788_ moves it with the player every tick.
        this.f_119575_ = player.m_20185_();
        this.f_119576_ = player.m_20186_();
        this.f_119577_ = player.m_20189_();
    }

    @Override
    public boolean m_7784_()
    {
        return true;
    }

    @Override
    public void m_7788_()
    {
        // When m_213877_ is true the mode counts as OFF, so the sound fades out and stops.
        final JetpackMode mode = this.player.m_213877_() ? JetpackMode.OFF : ClientJetpackVisualCache.mode(this.player.m_19879_());
        this.f_119575_ = this.player.m_20185_();
        this.f_119576_ = this.player.m_20186_();
        this.f_119577_ = this.player.m_20189_();

        this.f_119573_ = Mth.m_14121_(this.f_119573_, targetVolume(mode), FADE_PER_TICK);
        if (mode.isActive())
        {
            this.f_119574_ = Mth.m_14121_(this.f_119574_, targetPitch(mode), FADE_PER_TICK);
        }
        else if (this.f_119573_ <= 0.0F)
        {
            // Stopping waits until the volume has fully faded to zero.
            this.m_119609_();
        }
    }

    private static float targetVolume(final JetpackMode mode)
    {
        return switch (mode)
        {
            case OFF -> 0.0F;
            case HOVER -> 0.30F;
            case THRUST, GLIDE -> 0.40F;
            case BOOST -> 0.55F;
        };
    }

    private static float targetPitch(final JetpackMode mode)
    {
        return switch (mode)
        {
            case HOVER -> 1.3F;
            case GLIDE -> 1.7F;
            case BOOST -> 2.0F;
            // THRUST and OFF fall through to the starting pitch of 1.5.
            default -> 1.5F;
        };
    }
}
