// Stand-in for Forge's ArrowLooseEvent: a drawn bow is released.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ArrowLooseEvent extends PlayerEvent {
    private final ItemStack bow;
    private final Level level;
    /**
     * Fixed here; Forge's event lets listeners change it with setCharge.
     */
    private final int charge;

    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge) {
        super(player);
        this.bow = bow;
        this.level = level;
        this.charge = charge;
    }

    public ItemStack getBow() { return bow; }
    public Level getLevel() { return level; }
    public int getCharge() { return charge; }
}
