// Stand-in for Minecraft's DamageSource: a damage type with the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private static final java.util.Set<String> EXPLOSIONS = java.util.Set.of(
            "minecraft:explosion", "minecraft:player_explosion", "minecraft:fireworks", "minecraft:bad_respawn_point");
    private final DamageType type;
    private final Entity direct, causing;

    public DamageSource(Holder<DamageType> type) { this(type.m_203334_(), null, null); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type.m_203334_(), entity, entity); }
    /** Host: a source from a damage type directly. */
    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageType type() { return type; }
    public Entity m_7639_() { return causing; }
    public Entity m_7640_() { return direct; }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.id.equals(key.m_135782_()); }
    /** Only the vanilla explosion tag is known (no vanilla tag data here). */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag == DamageTypeTags.f_268415_ && EXPLOSIONS.contains(type.id.toString());
    }
}
