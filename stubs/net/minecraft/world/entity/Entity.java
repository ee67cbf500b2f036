// Stand-in for Minecraft's Entity (with Forge's capability and persistent-data extensions): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public class Entity implements ICapabilityProvider {
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private boolean onGround, sprinting, shiftKeyDown, noGravity, removed;
    private int fireTicks;
    private CompoundTag persistentData;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private boolean capsValid = true;
    /** Host-set: whether the entity is in water / lava (the stand-in has no fluid physics). */
    public boolean inWater, inLava;
    public float f_19789_;
    public int f_19797_;
    public boolean f_19862_, f_19864_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** Host tick: counts the entity's age. */
    public void hostTick() {
        f_19797_++;
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public int m_19879_() { return id; }
    /** Host: the id the server gave this entity, which its client copy shares. */
    public void hostSetId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    /**
     * Hands out the level's generator; in Minecraft each entity has its own random source.
     */
    public RandomSource m_217043_() { return level.m_213780_(); }
    public Component m_5446_() { return type.m_20676_(); }
    public DamageSources m_269291_() { return new DamageSources(); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double scale) { return y + m_20206_() * scale; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /**
     * The partial tick is ignored here, where Minecraft blends the previous and current position.
     */
    public Vec3 m_20318_(float partialTick) { return m_20182_(); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public void m_6021_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    /**
     * Partial tick ignored here too; Minecraft blends the old and new yaw.
     */
    public float m_5675_(float partialTick) { return yRot; }

    public EntityDimensions m_6972_(Pose pose) { return type.dimensions; }
    public float m_20206_() { return m_6972_(Pose.STANDING).f_20378_; }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    public AABB m_20191_() {
        double w = m_6972_(Pose.STANDING).f_20377_ / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot), r = Math.toRadians(-yRot);
        return new Vec3(Math.sin(r) * Math.cos(p), -Math.sin(p), Math.cos(r) * Math.cos(p));
    }

    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public void m_20334_(double x, double y, double z) { this.motion = new Vec3(x, y, z); }
    public void m_19920_(float speed, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        double s = Math.sin(Math.toRadians(yRot)), c = Math.cos(Math.toRadians(yRot));
        motion = motion.m_82520_(in.f_82479_ * c - in.f_82481_ * s, in.f_82480_, in.f_82481_ * c + in.f_82479_ * s);
    }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    /**
     * Follows the shift flag here; Minecraft checks for the crouching pose.
     */
    public boolean m_6047_() { return shiftKeyDown; }
    /**
     * Always false here, unlike Minecraft, which tracks swimming.
     */
    public boolean m_6069_() { return false; }
    public boolean m_20069_() { return inWater; }
    public boolean m_20077_() { return inLava; }
    /**
     * True only for water when inWater is set; Minecraft tests the fluid at eye height, lava
     * included.
     */
    public boolean m_204029_(TagKey<?> fluid) { return inWater && fluid == FluidTags.f_13131_; }
    public boolean m_20159_() { return false; }
    public boolean m_20145_() { return false; }
    public boolean m_20177_(Player viewer) { return m_20145_(); }
    public boolean m_146890_() { return false; }
    public boolean m_6087_() { return !removed; }
    public boolean m_7307_(Entity other) { return false; }
    public boolean m_5833_() { return false; }

    public int m_20146_() { return air; }
    public void m_20301_(int air) { this.air = air; }
    public int m_6062_() { return 300; }
    private int air = 300;

    public int m_20094_() { return fireTicks; }
    public void m_7311_(int ticks) { fireTicks = ticks; }
    /**
     * Fire protection does not shorten the time here, as it does in Minecraft for living entities.
     */
    public void m_20254_(int seconds) { if (!m_5825_()) fireTicks = Math.max(fireTicks, seconds * 20); }
    public void m_20095_() { fireTicks = 0; }
    public boolean m_5825_() { return false; }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public double m_20238_(Vec3 p) {
        double dx = x - p.f_82479_, dy = y - p.f_82480_, dz = z - p.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    /**
     * Plays nothing in this stub.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}

    // Forge extensions
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    /**
     * Derived here from level and removal; Forge keeps a flag set when the entity joins the world.
     */
    public boolean isAddedToWorld() { return level != null && !removed; }

    /** Host: attach a capability provider (AttachCapabilitiesEvent). */
    public void addCapability(ResourceLocation key, ICapabilityProvider provider) { caps.put(key, provider); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (capsValid) {
            for (ICapabilityProvider p : caps.values()) {
                LazyOptional<T> found = p.getCapability(cap, side);
                if (found.isPresent()) return found;
            }
        }
        return LazyOptional.empty();
    }
    /**
     * Only clears the flag here; Forge also runs the invalidation listeners added at attach time.
     */
    public void invalidateCaps() { capsValid = false; }
    public void reviveCaps() { capsValid = true; }

    /** Host: NBT of every serializable capability, under its key. */
    @SuppressWarnings("unchecked")
    public CompoundTag saveCapabilities() {
        CompoundTag tag = new CompoundTag();
        caps.forEach((k, p) -> {
            if (p instanceof INBTSerializable<?> s) tag.m_128365_(k.toString(), ((INBTSerializable<CompoundTag>) s).serializeNBT());
        });
        return tag;
    }
    @SuppressWarnings("unchecked")
    public void loadCapabilities(CompoundTag tag) {
        caps.forEach((k, p) -> {
            if (p instanceof INBTSerializable<?> s && tag.m_128441_(k.toString()))
                ((INBTSerializable<CompoundTag>) s).deserializeNBT(tag.m_128469_(k.toString()));
        });
    }
}
