// Stand-in for Minecraft's MobEffects: the vanilla effects this mod names, registered by id.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final MobEffect f_19605_ = register("regeneration");
    public static final MobEffect f_19606_ = register("resistance");
    public static final MobEffect f_19607_ = register("fire_resistance");
    public static final MobEffect f_19610_ = register("blindness");
    public static final MobEffect f_19612_ = register("hunger");
    public static final MobEffect f_19613_ = register("weakness");
    public static final MobEffect f_19614_ = register("poison");
    public static final MobEffect f_19615_ = register("wither");
    public static final MobEffect f_19617_ = register("absorption");
    public static final MobEffect f_19619_ = register("glowing");
    public static final MobEffect f_19620_ = register("levitation");

    private static MobEffect register(String name) {
        MobEffect effect = new MobEffect();
        BuiltInRegistries.f_256974_.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
