// Stand-in for Mixin's @Final.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS) @Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Final {}
