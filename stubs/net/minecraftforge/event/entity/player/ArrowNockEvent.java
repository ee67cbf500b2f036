// Stand-in for Forge's ArrowNockEvent: a bow starts being drawn; a set action replaces the use result.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArrowNockEvent extends PlayerEvent {
    private final ItemStack bow;
    private final InteractionHand hand;
    private final Level level;
    private InteractionResultHolder<ItemStack> action;

    public ArrowNockEvent(Player player, ItemStack bow, InteractionHand hand, Level level) {
        super(player);
        this.bow = bow;
        this.hand = hand;
        this.level = level;
    }

    public ItemStack getBow() { return bow; }
    public InteractionHand getHand() { return hand; }
    public Level getLevel() { return level; }
    public InteractionResultHolder<ItemStack> getAction() { return action; }
    public void setAction(InteractionResultHolder<ItemStack> action) { this.action = action; }
}
