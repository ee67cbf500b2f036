// Stand-in for Forge's LootingLevelEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LootingLevelEvent extends LivingEvent {
    private final DamageSource source;
    private int lootingLevel;

    public LootingLevelEvent(LivingEntity entity, DamageSource source, int lootingLevel) {
        super(entity);
        this.source = source;
        this.lootingLevel = lootingLevel;
    }

    public DamageSource getDamageSource() { return source; }
    public int getLootingLevel() { return lootingLevel; }
    public void setLootingLevel(int level) { lootingLevel = level; }
}
