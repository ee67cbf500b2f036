package com.welvatra.augmentprotocol;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.gear.AugmentContainerReconciler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.fml.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;

/** The integrated game the tests share (booted once per JVM through the stand-in host's loader). */
public final class GameHarness {
    /**
     * One integrated game shared by every test; whatever a test leaves on it carries into the
     * next.
     */
    public static final StandInHost HOST = StandInHost.integrated("Dev");
    /**
     * Never reset, so each new player gets a new name across all tests.
     */
    private static int joined;

    private GameHarness() {}

    public static Item item(String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(FokAugmentProtocol.MOD_ID, path));
    }

    /** A new server-only player wearing full netherite, so every slot kind is qualified. */
    public static ServerPlayer newPlayer() {
        ServerPlayer player = HOST.join("Tester" + (++joined));
        wear(player, Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_);
        return player;
    }

    /** Puts on armour (head, chest, legs, feet) and fires the equipment change Minecraft would fire. */
    public static void wear(ServerPlayer player, Item... armour) {
        // Head first, matching the argument order the javadoc gives.
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < slots.length; i++) {
            // The armour list runs feet at 0 to head at 3, hence 3 - i; a missing argument empties
            // the slot, so wear(player) alone strips all armour.
            player.m_150109_().f_35975_.set(3 - i, i < armour.length ? new ItemStack(armour[i]) : ItemStack.f_41583_);
            // Setting the list directly fires no event, so it is posted here for listeners to see
            // the change.
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player, slots[i]));
        }
    }

    /** A creeper dx blocks east of the player, in its level. */
    public static Creeper creeper(ServerPlayer near, double dx) {
        Creeper c = EntityType.CREEPER.m_20615_(near.m_9236_());
        // Same height and depth as the player; only x moves, by dx blocks.
        c.m_6021_(near.m_20185_() + dx, near.m_20186_(), near.m_20189_());
        near.m_9236_().m_7967_(c);
        return c;
    }

    public static IPlayerAugmentation aug(ServerPlayer player) {
        // Throws when the player has no augment data, so a test fails at once instead of passing
        // on nothing.
        return PlayerAugmentationSystem.getAugmentation(player).orElseThrow(IllegalStateException::new);
    }

    /** Places an augment in a gear container slot (see AugmentSlotContainer) and reconciles, as the gear menu does. */
    public static void equip(ServerPlayer player, int slot, String itemPath) {
        aug(player).getSlotContainer().setStackInSlot(slot, new ItemStack(item(itemPath)));
        // Setting a slot directly bypasses the menu, so reconcile is run by hand as the menu
        // would.
        AugmentContainerReconciler.reconcile(player);
    }
}
