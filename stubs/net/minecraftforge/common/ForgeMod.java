// Stand-in for Forge's ForgeMod: the attributes Forge registers.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION =
            ATTRIBUTES.register("step_height_addition", () -> new Attribute("forge.stepHeight", 0.0D));

    /** Host: Forge's own registrations, on Forge's mod bus. */
    public static void hostRegister(IEventBus modBus) { ATTRIBUTES.register(modBus); }
}
