// Stand-in for Minecraft's ItemStack: an item, a count, an optional tag and damage (kept in the tag).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.f_41852_ : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id"))),
                saved.m_128451_("Count"));
        if (saved.m_128441_("tag")) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        // Count is written as an int here; Minecraft writes it as a byte.
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { return this == f_41583_ || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public int m_41741_() { return item.maxStackSize; }

    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : m_255036_(count); }

    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, n);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** Splits off up to n items into a new stack. */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_204117_(TagKey<Item> tagKey) { return tagKey.contains(ForgeRegistries.ITEMS.getKey(m_41720_())); }

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && Objects.equals(a.tag, b.tag);
    }

    public boolean m_41782_() { return !m_41619_() && tag != null; }
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag t) { tag = t; }

    public CompoundTag m_41737_(String key) { return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null; }

    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128431_().isEmpty()) tag = null;
    }

    public int m_41776_() { return item.maxDamage; }
    /**
     * There is no Unbreakable tag check here, unlike Minecraft, so such stacks still take damage.
     */
    public boolean m_41763_() { return item.maxDamage > 0; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    /** Damages the stack (not for creative players); at full damage it breaks and onBroken runs. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_() || entity instanceof Player p && p.m_150110_().f_35937_) return;
        // Damage is added in full here; Minecraft lets Unbreaking cancel points, skips the client
        // side and records a broken-item statistic.
        m_41721_(m_41773_() + amount);
        if (m_41773_() >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    /**
     * Custom display names are ignored here; Minecraft shows them instead.
     */
    public MutableComponent m_41786_() { return m_41720_().m_41466_(); }

    /**
     * Minecraft's tools check their mineable block tags instead of whether the block needs a tool.
     */
    public float m_41691_(BlockState state) { return state.m_60834_() ? item.digSpeed : 1.0F; }

    public boolean m_41790_() { return !EnchantmentHelper.m_44831_(this).isEmpty(); }

    public Optional<TooltipComponent> m_150921_() { return Optional.empty(); }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag e = new CompoundTag();
        e.m_128359_("id", enchantment.id);
        // lvl is an int here; Minecraft stores it as a short.
        e.m_128405_("lvl", level);
        m_41784_().m_128365_("Enchantments", m_41784_().m_128437_("Enchantments", 10));
        tag.m_128437_("Enchantments", 10).add(e);
    }

    public int getEnchantmentLevel(Enchantment enchantment) { return EnchantmentHelper.m_44843_(enchantment, this); }

    /** Called on the crafted result when it is taken; no vanilla item here reacts. */
    public void m_41678_(Level level, Player player, int amount) {}

    public FoodProperties getFoodProperties(LivingEntity entity) { return m_41720_().food; }

    /**
     * Always false here; Minecraft asks the item, so a milk bucket leaves a bucket.
     */
    public boolean hasCraftingRemainingItem() { return false; }
    public ItemStack getCraftingRemainingItem() { return f_41583_; }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
