package com.welvatra.augmentprotocol.compat.tacz.mixin;

import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for {@link CombinedInvWrapper#itemHandler}, the private field holding the
 * wrapped handlers.
 */
@Mixin(value = CombinedInvWrapper.class, remap = false)
public interface MixinCombinedInvWrapper {

    /**
     * The array is the wrapper's own field, so writing into an element changes what the wrapper
     * sees; only the field reference itself is final.
     */
    @Accessor("itemHandler")
    @Final
    IItemHandlerModifiable[] getWrappedHandlers();
}
