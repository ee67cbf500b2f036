// Stand-in for Mixin's @Mixin (no weaving happens on the stand-in host).
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS) @Target(ElementType.TYPE)
public @interface Mixin {
    Class<?>[] value() default {};
    boolean remap() default true;
}
