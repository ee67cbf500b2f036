// Stand-in for Minecraft's Player: only the members this mod calls, plus what the host needs.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Messages sent to this player (system and action-bar), oldest first. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu f_36096_;
    public int f_36078_, f_36079_;
    public float f_36080_;
    private int ticksSinceSwing;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    @Override
    public void hostTick() {
        super.hostTick();
        foodData.tick();
        cooldowns.m_41518_();
        ticksSinceSwing++;
    }

    @Override
    protected double baseValue(Attribute attribute) {
        if (attribute == Attributes.f_22279_) return 0.1;
        if (attribute == Attributes.f_22281_) return 1.0;
        return super.baseValue(attribute);
    }

    @Override
    public float m_20192_() { return 1.62F; }

    @Override
    public Component m_5446_() { return Component.m_237113_(profile.getName()); }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.armorIndex);
        };
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, invulnerable players refuse even damage meant to bypass that, and no
        // difficulty scaling is applied.
        return !abilities.f_35934_ && super.m_6469_(source, amount);
    }

    public boolean m_7500_() { return abilities.f_35937_; }
    public boolean m_7578_() { return false; }
    public void m_6885_() {}
    public void m_5704_(Entity target) {}

    /** Attack strength, 0 to 1: how far the time since the last swing has come to a full swing, which takes
     *  20 / attack speed ticks. */
    public float m_36403_(float partialTick) {
        float fullSwingTicks = (float) (20.0 / m_21133_(Attributes.f_22283_));
        return Math.max(0.0F, Math.min(1.0F, (ticksSinceSwing + partialTick) / fullSwingTicks));
    }

    /** Host: a melee hit on target, as a left click makes it. AttackEntityEvent first (cancelled, no hit); then
     *  player_attack damage from the attack-damage attribute, scaled down for a weak swing, and the swing time
     *  starts over. */
    public void hostAttack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        float strength = m_36403_(0.5F);
        ticksSinceSwing = 0;
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + 0.8F * strength * strength);
        if (target instanceof LivingEntity living) {
            living.m_6469_(new DamageSource(DamageType.of(new ResourceLocation("player_attack")), this, this), damage);
        }
    }

    /** Host: the player uses the item in a hand (a right click in the air). Refused (PASS) while the item cools
     *  down; else RightClickItem is posted (a cancelled one answers its result) and then the item's own use. */
    public InteractionResult hostUseItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (cooldowns.m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(this, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return stack.m_41720_().m_7203_(m_9236_(), this, hand).m_19089_();
    }

    /**
     * Unlike Minecraft, which asks the held item's isCorrectToolForDrops, any item that mines the
     * block faster than a bare hand counts.
     */
    public boolean m_36298_(BlockState state) { return !state.m_60834_() || m_21205_().m_41691_(state) > 1.0F; }

    public void m_36320_() { setFallFlying(true); }
    public void m_36321_() { setFallFlying(false); }

    /** Drops the stack in front of the player; the item entity is added to the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // Unlike Minecraft, the dropped item gets no throw motion and no pickup delay.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    /** Statistics are not kept. */
    public void m_36246_(Stat<?> stat) {}

    public void m_213846_(Component message) { receivedMessages.add(message); }
    public void m_5661_(Component message, boolean actionBar) { receivedMessages.add(message); }

    /** Only a server player opens menus. */
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    /** Closes the open menu (its removed hook runs). */
    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        f_36096_ = null;
    }
}
