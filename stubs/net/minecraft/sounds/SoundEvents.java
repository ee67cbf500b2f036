// Stand-in for Minecraft's SoundEvents: the vanilla sounds this mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11674_ = of("item.armor.equip_elytra");
    public static final SoundEvent f_11678_ = of("item.armor.equip_generic");
    public static final SoundEvent f_11687_ = of("entity.arrow.shoot");
    public static final SoundEvent f_11737_ = of("item.elytra.flying");
    public static final SoundEvent f_11738_ = of("block.beacon.deactivate");
    public static final SoundEvent f_11794_ = of("block.chain.break");
    public static final SoundEvent f_11797_ = of("block.dispenser.fail");
    public static final SoundEvent f_11840_ = of("item.crossbow.hit");
    public static final SoundEvent f_11847_ = of("item.crossbow.shoot");
    public static final SoundEvent f_11874_ = of("item.firecharge.use");
    public static final SoundEvent f_11937_ = of("block.fire.extinguish");
    public static final SoundEvent f_12286_ = of("block.portal.ambient");
    public static final SoundEvent f_12287_ = of("block.portal.travel");
    public static final SoundEvent f_12314_ = of("entity.player.attack.knockback");
    public static final SoundEvent f_12319_ = of("entity.player.attack.strong");
    public static final SoundEvent f_184214_ = of("item.bundle.drop_contents");
    public static final SoundEvent f_184215_ = of("item.bundle.insert");
    public static final SoundEvent f_184216_ = of("item.bundle.remove_one");
    public static final Holder.Reference<SoundEvent> f_12170_ = new Holder.Reference<>(
            ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("sound_event")),
                    new ResourceLocation("ui.button.click")), of("ui.button.click"));

    /**
     * Makes an unregistered event, where Minecraft registers each one in the sound event registry.
     */
    private static SoundEvent of(String path) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", path)); }
}
