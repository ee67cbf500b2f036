// Stand-in for Minecraft's LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health, absorption;
    private boolean fallFlying;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float f_20883_, f_20884_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /** Host tick: effects count down and expire. */
    @Override
    public void hostTick() {
        super.hostTick();
        f_20884_ = f_20883_;
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        // Any attribute is created on first request here; Minecraft returns null for one the
        // entity lacks.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, baseValue(a)));
    }

    /** Base value this kind of entity starts an attribute with. */
    protected double baseValue(Attribute attribute) { return attribute.m_22082_(); }

    public double m_21133_(Attribute attribute) { return m_21051_(attribute).m_22135_(); }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }
    /**
     * No LivingHealEvent is posted here, unlike Forge.
     */
    public void m_5634_(float amount) { if (health > 0.0F) m_21153_(health + amount); }
    public float m_6103_() { return absorption; }
    public void m_7911_(float amount) { absorption = Math.max(0.0F, amount); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public MobType m_6336_() { return MobType.UNDEFINED; }

    /** Takes damage: LivingHurtEvent first (it may change the amount or cancel the hurt), then absorption, then
     *  health; at 0 it dies (see hostDie). True when damage was taken. */
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, no invulnerability time, armour or effects cut the amount and no
        // LivingAttackEvent or LivingDamageEvent is posted.
        if (!m_6084_() || amount <= 0.0F) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) return false;
        float absorbed = Math.min(absorption, event.getAmount());
        absorption -= absorbed;
        m_21153_(health - (event.getAmount() - absorbed));
        if (health <= 0.0F) hostDie(source);
        return true;
    }

    /** Host death: LivingDeathEvent, then LivingDropsEvent with an empty drop list (no mob loot in the
     *  stand-in); unless either is cancelled the drops listeners added join the level as item entities. */
    private void hostDie(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        List<ItemEntity> drops = new ArrayList<>();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) drops.forEach(m_9236_()::m_7967_);
    }

    public void m_147240_(double strength, double x, double z) {
        // Knockback resistance and Forge's LivingKnockBackEvent are not applied here.
        if (strength <= 0.0) return;
        f_19864_ = true;
        double len = Math.sqrt(x * x + z * z);
        double nx = len < 1.0E-4 ? 0 : x / len * strength, nz = len < 1.0E-4 ? 0 : z / len * strength;
        var m = m_20184_();
        m_20334_(m.f_82479_ / 2.0 - nx, m_20096_() ? Math.min(0.4, m.f_82480_ / 2.0 + strength) : m.f_82480_, m.f_82481_ / 2.0 - nz);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        // No MobEffectEvent is posted here, and a weaker new effect is dropped rather than kept
        // hidden as in Minecraft.
        if (old == null || effect.m_19564_() > old.m_19564_()
                || effect.m_19564_() == old.m_19564_() && effect.m_19557_() > old.m_19557_()) {
            effects.put(effect.m_19544_(), effect);
            return true;
        }
        return false;
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public ItemStack m_6844_(EquipmentSlot slot) { return ItemStack.f_41583_; }
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> out = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.m_254934_()) out.add(m_6844_(s));
        return out;
    }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    /**
     * Plays no swing here.
     */
    public void m_21190_(InteractionHand hand) {}
    public void m_21166_(EquipmentSlot slot) {}

    /**
     * No use duration or Forge start event here.
     */
    public void m_6672_(InteractionHand hand) {
        useItem = m_21120_(hand);
        usedHand = hand;
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public InteractionHand m_7655_() { return usedHand; }
    public void m_5810_() { useItem = ItemStack.f_41583_; }

    public boolean m_21255_() { return fallFlying; }
    protected void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }
    /**
     * Always false here; Minecraft checks the block at the feet.
     */
    public boolean m_6147_() { return false; }
}
