// Stand-in for Forge's Capability: a named key, usable once registered.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;
    boolean registered;

    Capability(String name) { this.name = name; }

    /** Answers {@code instance} when asked for this capability, else empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> instance) {
        // Needs registration in this stub; Forge compares only the capability.
        return this == toCheck && registered ? instance.cast() : LazyOptional.empty();
    }
}
