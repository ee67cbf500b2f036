// Stand-in for Minecraft's Items: the vanilla items this mod names, registered under their ids.
// Other vanilla ids (e.g. recipe materials) get a plain item the first time they are looked up.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;

public class Items {
    static {
        // Such items all stack to 64 without durability or food, unlike, say, Minecraft's bucket,
        // which stacks to 16.
        BuiltInRegistries.f_257033_.hostLoader(id -> id.m_135827_().equals("minecraft") ? new Item(new Item.Properties()) : null);
    }

    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    /**
     * This is a plain BlockItem, so no wall torch is ever placed; Minecraft's torch item places
     * one against a side.
     */
    public static final Item f_42000_ = reg("torch", new BlockItem(net.minecraft.world.level.block.Blocks.f_50081_, new Item.Properties()));
    public static final Item f_42383_ = reg("iron_sword", new SwordItem(tool(250)));
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(tool(1561)));
    /**
     * A plain Item here rather than a pickaxe class; Minecraft's diamond pickaxe is a PickaxeItem.
     */
    public static final Item f_42390_ = reg("diamond_pickaxe", digger(new Item(tool(1561)), 8.0F));
    public static final Item f_42393_ = reg("netherite_sword", new SwordItem(tool(2031)));
    public static final Item f_42406_ = reg("bread", new Item(food(5, 0.6F)));
    public static final Item f_42411_ = reg("bow", new BowItem(tool(384)));
    public static final Item f_42412_ = reg("arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42420_ = reg("wooden_sword", new SwordItem(tool(59)));
    public static final Item f_42425_ = reg("stone_sword", new SwordItem(tool(131)));
    public static final Item f_42430_ = reg("golden_sword", new SwordItem(tool(32)));
    public static final Item f_42468_ = armor("iron_helmet", EquipmentSlot.HEAD, 165);
    public static final Item f_42469_ = armor("iron_chestplate", EquipmentSlot.CHEST, 240);
    public static final Item f_42470_ = armor("iron_leggings", EquipmentSlot.LEGS, 225);
    public static final Item f_42471_ = armor("iron_boots", EquipmentSlot.FEET, 195);
    public static final Item f_42472_ = armor("diamond_helmet", EquipmentSlot.HEAD, 363);
    public static final Item f_42473_ = armor("diamond_chestplate", EquipmentSlot.CHEST, 528);
    public static final Item f_42474_ = armor("diamond_leggings", EquipmentSlot.LEGS, 495);
    public static final Item f_42475_ = armor("diamond_boots", EquipmentSlot.FEET, 429);
    public static final Item f_42480_ = armor("netherite_helmet", EquipmentSlot.HEAD, 407);
    public static final Item f_42481_ = armor("netherite_chestplate", EquipmentSlot.CHEST, 592);
    public static final Item f_42482_ = armor("netherite_leggings", EquipmentSlot.LEGS, 555);
    public static final Item f_42483_ = armor("netherite_boots", EquipmentSlot.FEET, 481);
    public static final Item f_42717_ = reg("crossbow", new CrossbowItem(tool(465)));
    public static final Item f_42741_ = reg("elytra", new ElytraItem(tool(432)));
    public static final Item f_42747_ = reg("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));

    private static Item.Properties tool(int durability) { return new Item.Properties().m_41503_(durability); }

    private static Item.Properties food(int nutrition, float saturationModifier) {
        Item.Properties properties = new Item.Properties();
        properties.food = new FoodProperties(nutrition, saturationModifier);
        return properties;
    }

    private static Item digger(Item item, float speed) {
        item.digSpeed = speed;
        return item;
    }

    private static Item armor(String id, EquipmentSlot slot, int durability) {
        return reg(id, new ArmorItem(slot, tool(durability)));
    }

    private static Item reg(String id, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), item);
    }
}
