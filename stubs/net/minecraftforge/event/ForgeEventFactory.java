// Stand-in for Forge's ForgeEventFactory.
package net.minecraftforge.event;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ForgeEventFactory {
    public static void firePlayerCraftingEvent(Player player, ItemStack crafted, Container craftMatrix) {
        // The crafted stack and the crafting grid are dropped here. Forge's ItemCraftedEvent
        // carries both.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player));
    }
}
