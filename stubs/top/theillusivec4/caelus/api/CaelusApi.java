// Stand-in for Caelus's API: the flight attribute and the elytra modifier.
package top.theillusivec4.caelus.api;

import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class CaelusApi {
    private static final CaelusApi INSTANCE = new CaelusApi();
    private final Attribute flight = new Attribute("caelus.flight", 0.0D);
    private final AttributeModifier elytraModifier = new AttributeModifier(
            UUID.fromString("7e97e4e4-e0c1-4e5b-a0fb-6b8d36b9a1c2"), "Elytra modifier", 1.0D, AttributeModifier.Operation.ADDITION);

    public static CaelusApi getInstance() { return INSTANCE; }

    public Attribute getFlightAttribute() { return flight; }
    public AttributeModifier getElytraModifier() { return elytraModifier; }

    /** The entity may fly with an elytra: its flight attribute is at least 1. */
    public boolean canFly(LivingEntity entity) {
        AttributeInstance a = entity.m_21051_(flight);
        return a != null && a.m_22135_() >= 1.0D;
    }
}
