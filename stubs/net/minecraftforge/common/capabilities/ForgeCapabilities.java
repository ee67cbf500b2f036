// Stand-in for Forge's ForgeCapabilities: the item handler capability.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = CapabilityManager.get(new CapabilityToken<>() {});

    static { CapabilityManager.register(IItemHandler.class.getName()); }
}
