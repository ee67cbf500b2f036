// Stand-in for Minecraft's BuiltInRegistries: the shared registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only block and item get an air default here; Minecraft's entity type registry also has a
 * default, pig.
 */
public class BuiltInRegistries {
    private static final ResourceLocation AIR = new ResourceLocation("air");
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = Registry.hostFor(Registries.key("entity_type"));
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = Registry.hostFor(Registries.key("mob_effect"));
    /** BLOCK */
    public static final Registry<Block> f_256975_ = Registry.hostFor(Registries.<Block>key("block")).hostDefault(AIR);
    /** ITEM */
    public static final Registry<Item> f_257033_ = Registry.hostFor(Registries.f_256913_).hostDefault(AIR);
}
