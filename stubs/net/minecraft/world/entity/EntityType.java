// Stand-in for Minecraft's EntityType: a factory for one kind of entity, registered by id.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", (t, l) -> new ItemEntity(t, l), 0.25F, 0.25F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", (t, l) -> new ExperienceOrb(t, l), 0.5F, 0.5F);
    public static final EntityType<Arrow> ARROW = register("arrow", (t, l) -> new Arrow(t, l), 0.5F, 0.5F);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6F, 1.7F);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final String descriptionId;
    final EntityDimensions dimensions;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, String descriptionId, float width, float height) {
        this.factory = factory;
        this.descriptionId = descriptionId;
        this.dimensions = new EntityDimensions(width, height);
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, float w, float h) {
        EntityType<T> type = new EntityType<>(factory, "entity.minecraft." + name, w, h);
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.apply(this, level); }

    public Component m_20676_() { return Component.m_237115_(descriptionId); }
}
