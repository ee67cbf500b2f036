// Stand-in for Forge's AttachCapabilitiesEvent: collects the providers attached to a new object.
package net.minecraftforge.event;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final Class<T> type;
    private final T obj;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();

    public AttachCapabilitiesEvent(Class<T> type, T obj) {
        this.type = type;
        this.obj = obj;
    }

    public T getObject() { return obj; }
    /**
     * A repeated key replaces the earlier provider here. Forge throws an IllegalStateException for
     * a duplicate capability key.
     */
    public void addCapability(ResourceLocation key, ICapabilityProvider cap) { caps.put(key, cap); }
    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return caps; }
    @Override public Class<?> genericType() { return type; }
}
